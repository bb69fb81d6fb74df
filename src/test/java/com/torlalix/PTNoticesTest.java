/*
 * Robolectric tests for the principal's and teacher's notice screens, run against a test school
 * API server. Each test reaches a screen through a dashboard tile or a class picker, types into
 * the notice box and taps Submit. It then checks the toast, the HTML loaded into the web view and
 * the records in the server's shared JSON state. keepState and restoreState copy four top-level
 * state entries before each test and put them back after it, so texts saved by one test never
 * reach the next. Signing in as a given user and overwriting the school_id preference decide whose
 * request each screen sends. The helpers at the end find list rows by their label, read a
 * WebView's last loaded HTML, cut the network and read stored texts straight from state.
 */
package com.torlalix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torlalix.activity.StudentSearchResultActivity;
import com.torlalix.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PT notices: school-wide texts (PTBasicActivity), class texts (PTStudentClassActivity2, PTBasicActivity2), the class picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PTNoticesTest {
    /**
     * Created once when the class initialises; the tests reach the server's data through
     * TestSupport.state() and do not read this field.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * The state entries these tests change: schools holds the Suvichar text on the school record,
     * menuContent and classContent hold notice texts, and smsLog records SMS sends. Restoring them
     * lets later tests rely on the seeded texts, such as the News text checked at the end of
     * schoolNoticeChecksRefusalsAndNoNetwork.
     */
    private static final String[] SAVED_KEYS = {"schools", "menuContent", "classContent", "smsLog"};
    /**
     * Holds the snapshots in SAVED_KEYS order, so entry i belongs to SAVED_KEYS[i]; JUnit makes a
     * new instance for each test, so the list starts empty every time.
     */
    private final List<JsonElement> saved = new ArrayList<>();

    @Before
    public void keepState() {
        for (String key : SAVED_KEYS) {
            // deepCopy keeps the snapshot apart from the live tree, which the screens' saves
            // change in place.
            saved.add(TestSupport.state().root().get(key).deepCopy());
        }
    }

    @After
    public void restoreState() {
        for (int i = 0; i < SAVED_KEYS.length; i++) {
            // JsonObject.add replaces whatever the test left under that key with the snapshot
            // taken before it.
            TestSupport.state().root().add(SAVED_KEYS[i], saved.get(i));
        }
    }

    /**
     * For Suvichar and Circular: the page shows the stored text, a save updates state, only
     * Circular offers and logs an SMS, and a student then sees the new circular.
     */
    @Test
    public void schoolNoticesShowTheStoredTextAndASavedTextReachesTheStudent() {
        TestSupport.signIn("PR1001");
        PTDashboardActivity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        waitForLabels(dashboard, R.id.recyclerPTContent, R.id.textItemName);
        // Each pair holds the label shown on the dashboard tile and the content type key used in
        // state; "Circular / Notice Board" is stored as "Circular".
        String[][] tiles = {{"Suvichar", "Suvichar"}, {"Circular / Notice Board", "Circular"}};
        for (String[] tile : tiles) {
            String type = tile[1];
            Intent intent = open(dashboard, R.id.recyclerPTContent, R.id.textItemName, tile[0]);
            assertEquals(PTBasicActivity.class.getName(), intent.getComponent().getClassName());
            PTBasicActivity page = Robolectric.buildActivity(PTBasicActivity.class, intent).setup().get();
            TestSupport.waitFor(() -> page.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);
            String stored = storedText(type);
            // The edit box shows the stored HTML rendered to plain text, while the web view is
            // given the raw stored string. Both sides are trimmed because Html.fromHtml can add
            // trailing newlines after a paragraph.
            assertEquals(android.text.Html.fromHtml(stored).toString().trim(), edit(page).getText().toString().trim());
            assertEquals(stored, webData(page, R.id.webView));
            CheckBox sms = page.findViewById(R.id.send_sms);
            // The SMS checkbox is visible on the Circular page and hidden on the Suvichar page.
            assertEquals(type.equals("Circular"), sms.getVisibility() == View.VISIBLE);

            ShadowToast.reset();
            edit(page).setText("New " + type + " text from the principal");
            // Ticked only for Circular, so the smsLog record checked after the loop can only come
            // from the Circular save.
            sms.setChecked(type.equals("Circular"));
            page.findViewById(R.id.btnSubmit).performClick();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
            // After the save, the web view shows the text read back from state. The next line only
            // needs the stored text to contain the typed words, so the stored form may wrap them.
            assertEquals(storedText(type), webData(page, R.id.webView));
            assertTrue(storedText(type).contains("New " + type + " text from the principal"));
        }
        // Suvichar lives on school 1's record and equals the typed string exactly.
        assertEquals("New Suvichar text from the principal", State.str(TestSupport.state().school("1"), "Suvichar"));
        // The SMS record is found by the AddMenuContent endpoint and the Circular type; its
        // Description must match the stored circular text.
        JsonObject smsRecord = TestSupport.state().find("smsLog", "Endpoint", "AddMenuContent", "Type", "Circular");
        assertEquals("Yes", State.str(smsRecord, "sms"));
        assertEquals(storedText("Circular"), State.str(smsRecord, "Description"));

        // The student's notice screen gets "Circular" as both title and data, the same content
        // type the principal just saved.
        TestSupport.signIn("ST1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STBasicActivity.class)
                .putExtra("title", "Circular").putExtra("data", "Circular");
        STBasicActivity student = Robolectric.buildActivity(STBasicActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> webData(student, R.id.webView) != null);
        assertTrue(webData(student, R.id.webView).contains("New Circular text from the principal"));
    }

    /**
     * Checks text-length refusals, an unknown school on open and on save, and the offline toasts,
     * ending with the stored News text left unchanged.
     */
    @Test
    public void schoolNoticeChecksRefusalsAndNoNetwork() {
        TestSupport.signIn("PR1001");
        PTBasicActivity suvichar = Robolectric.buildActivity(PTBasicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PTBasicActivity.class).putExtra("title", "Suvichar")).setup().get();
        TestSupport.waitFor(() -> suvichar.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);
        // "Too short" has 9 characters, one below the 10-character minimum that the Suvichar page
        // enforces.
        assertSubmitToast(suvichar, "Too short", "Please enter minimum 10 characters");
        PTBasicActivity news = openNews();
        TestSupport.waitFor(() -> news.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);
        // A text of only spaces counts as empty on the News page and gets "Please enter text"
        // instead of the length message.
        assertSubmitToast(news, "  ", "Please enter text");

        // School 99 is unknown to the server, so loading the News page already fails with "Unknown
        // school" and leaves the card hidden; a submit is refused the same way.
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("school_id", "99");
        ShadowToast.reset();
        PTBasicActivity refused = openNews();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown school", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refused.findViewById(R.id.cardInfo).getVisibility());
        assertSubmitToast(refused, "A news item for no school", "Unknown school");

        // Signed in again so the offline part starts from the principal's session instead of the
        // school 99 setting.
        TestSupport.signIn("PR1001");
        goOffline();
        PTBasicActivity offline = openNews();
        // Asserted without waiting: the offline toast is there as soon as setup returns. The last
        // toast before it was "Unknown school", so a match shows a new toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        edit(offline).setText("News written offline");
        ShadowToast.reset();
        offline.findViewById(R.id.btnSubmit).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The seeded News text is still stored, so the submit made offline never reached the
        // server.
        assertEquals("<p>Annual sports day on the school ground this Saturday.</p>", storedText("News"));
    }

    /**
     * A Quiz saved for class V-A and a Parents Meeting saved for "All" (class id 0) both reach the
     * students, and the second save logs an SMS.
     */
    @Test
    public void classNoticesForOneClassOrAllReachThatClassesStudents() {
        TestSupport.signIn("PR1001");
        PTDashboardActivity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        waitForLabels(dashboard, R.id.recyclerPTContent, R.id.textItemName);
        // Picking V-A must send class id "1" to the Quiz page.
        PTBasicActivity2 quiz = openClassNotice(dashboard, "Quiz", "V-A", "1");
        assertEquals("Quiz on fractions on Monday.", edit(quiz).getText().toString().trim());
        // Quiz pages hide the SMS checkbox; saveClassNotice below asserts the same with sms set to
        // false.
        assertEquals(View.GONE, quiz.findViewById(R.id.send_sms).getVisibility());
        saveClassNotice(quiz, "Quiz on decimals on Tuesday", false);
        // The web view shows exactly the text now stored for Quiz in class 1.
        assertEquals(webData(quiz, R.id.webView), classText("Quiz", "1"));

        // The picker's "All" row leads to class id "0".
        PTBasicActivity2 meeting = openClassNotice(dashboard, "Parents Meeting", "All", "0");
        assertEquals("Parents' meeting for all classes on Saturday at 10 am.", edit(meeting).getText().toString().trim());
        // Before the save, ST1002's page shows a class-specific meeting text. After the save for
        // class 0, the same student sees the all-classes text, so a class 0 save reaches a class
        // that has its own record.
        TestSupport.signIn("ST1002");
        assertTrue(studentClassPage("ParentsMeeting").contains("VI-A parents meet the class teacher"));
        TestSupport.signIn("PR1001");
        saveClassNotice(meeting, "All parents: meeting moved to Sunday", true);
        assertEquals(webData(meeting, R.id.webView), classText("ParentsMeeting", "0"));
        // The class-notice SMS record is found by the AddMenuContentClassId endpoint and class id
        // "0".
        JsonObject smsRecord = TestSupport.state().find("smsLog", "Endpoint", "AddMenuContentClassId", "ClassId", "0");
        assertEquals("Yes", State.str(smsRecord, "sms"));

        TestSupport.signIn("ST1001");
        assertTrue(studentClassPage("Quiz").contains("Quiz on decimals on Tuesday"));
        assertTrue(studentClassPage("ParentsMeeting").contains("All parents: meeting moved to Sunday"));
        TestSupport.signIn("ST1002");
        assertTrue(studentClassPage("ParentsMeeting").contains("All parents: meeting moved to Sunday"));
    }

    /**
     * V-B (class 2) has no Quiz stored: the page reports it, refuses an empty text and an unknown
     * school, and never creates a record.
     */
    @Test
    public void classNoticeChecksAndRefusals() {
        TestSupport.signIn("PR1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTBasicActivity2.class)
                .putExtra("className", "V-B").putExtra("title", "Quiz").putExtra("classId", "2");
        PTBasicActivity2 noQuiz = Robolectric.buildActivity(PTBasicActivity2.class, intent).setup().get();
        // With nothing stored, the page shows "No content found" and keeps the info card hidden.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No content found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, noQuiz.findViewById(R.id.cardInfo).getVisibility());
        assertSubmitToast(noQuiz, "", "Please enter text");
        // The refused submit leaves no Quiz record for class 2.
        assertNull(TestSupport.state().find("classContent", "Type", "Quiz", "ClassId", "2"));

        // With school 99 the save is refused, and class 2 still has no Quiz record.
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("school_id", "99");
        assertSubmitToast(noQuiz, "Quiz for no school", "Unknown school");
        assertNull(TestSupport.state().find("classContent", "Type", "Quiz", "ClassId", "2"));
    }

    /**
     * The teacher's picker lists only the teacher's two classes, while the principal's lists all
     * three. The chosen row's class id, such as V-B → "2" or VI-A → "3", is passed on as an extra.
     */
    @Test
    public void classPickerListsTheUsersClassesAndOpensTheTilesScreen() {
        TestSupport.signIn("TE1001");
        PTDashboardActivity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        waitForLabels(dashboard, R.id.recyclerPTContent, R.id.textItemName);
        Intent intent = open(dashboard, R.id.recyclerPTContent, R.id.textItemName, "Subject Teacher");
        assertEquals(PTStudentClassActivity.class.getName(), intent.getComponent().getClassName());
        PTStudentClassActivity picker = Robolectric.buildActivity(PTStudentClassActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("V-A", "V-B"), waitForLabels(picker, R.id.recyclerClass, R.id.textClassName));
        Intent next = open(picker, R.id.recyclerClass, R.id.textClassName, "V-B");
        assertEquals(PTSubjectTeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("classId"));
        assertEquals("V-B", next.getStringExtra("className"));

        TestSupport.signIn("PR1001");
        // The privous_action extra (spelled as the screens expect) set to "exame_schedule" makes
        // the picker open PTExamScheduleActivity. The teacher's Subject Teacher tile leads to
        // PTSubjectTeacherActivity instead.
        PTStudentClassActivity principal = Robolectric.buildActivity(PTStudentClassActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PTStudentClassActivity.class).putExtra("title", "Exam Schedule").putExtra("privous_action", "exame_schedule")).setup().get();
        assertEquals(Arrays.asList("V-A", "V-B", "VI-A"), waitForLabels(principal, R.id.recyclerClass, R.id.textClassName));
        next = open(principal, R.id.recyclerClass, R.id.textClassName, "VI-A");
        assertEquals(PTExamScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("classId"));
    }

    /**
     * Each of the three report choices opens the class picker, and picking V-B then starts the
     * matching report screen.
     */
    @Test
    public void reportsTileOffersTheThreeReportsForAChosenClass() {
        TestSupport.signIn("TE1001");
        PTDashboardActivity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        waitForLabels(dashboard, R.id.recyclerPTContent, R.id.textItemName);
        Intent intent = open(dashboard, R.id.recyclerPTContent, R.id.textItemName, "Reports");
        PTReportTypeActivity reports = Robolectric.buildActivity(PTReportTypeActivity.class, intent).setup().get();
        // choices[i] is paired with screens[i]; for example the class report choice leads to
        // StudentSearchResultActivity.
        int[] choices = {R.id.textAttendanceReport, R.id.textResultReport, R.id.textClassReport};
        Class<?>[] screens = {PTAttendanceReportAtivity.class, PTResultReportActivity.class, StudentSearchResultActivity.class};
        for (int i = 0; i < choices.length; i++) {
            reports.findViewById(choices[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // only the picker started by its own click.
            Intent classes = shadowOf(reports).getNextStartedActivity();
            PTStudentClassActivity picker = Robolectric.buildActivity(PTStudentClassActivity.class, classes).setup().get();
            assertEquals(Arrays.asList("V-A", "V-B"), waitForLabels(picker, R.id.recyclerClass, R.id.textClassName));
            Intent next = open(picker, R.id.recyclerClass, R.id.textClassName, "V-B");
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("classId"));
            assertEquals("V-B", next.getStringExtra("className"));
        }
    }

    /**
     * An unknown school gives a picker with an empty list, and so does a lost network.
     */
    @Test
    public void classPickersShowRefusalsAndNeedTheNetwork() {
        TestSupport.signIn("PR1001");
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("school_id", "99");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTStudentClassActivity2.class)
                .putExtra("title", "Quiz").putExtra("privous_action", "quiz");
        PTStudentClassActivity2 refused = Robolectric.buildActivity(PTStudentClassActivity2.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown school", ShadowToast.getTextOfLatestToast());
        // The adapter is set but holds no items after the refusal.
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.recyclerClass)).getAdapter().getItemCount());

        TestSupport.signIn("PR1001");
        goOffline();
        ShadowToast.reset();
        // new Intent(intent) keeps the Quiz title and privous_action extras, and setClass points
        // it at PTStudentClassActivity, so the offline check covers the second picker type too.
        PTStudentClassActivity offline = Robolectric.buildActivity(PTStudentClassActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), PTStudentClassActivity.class)).setup().get();
        // Like the News page, the picker shows the offline toast at once, without a server round
        // trip.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.recyclerClass)).getAdapter().getItemCount());
    }

    /**
     * Opens a class-notice tile, checks the picker lists V-A, V-B, VI-A and "All", picks
     * className, checks the classId extra, and returns the notice page once its info card is
     * visible.
     */
    private static PTBasicActivity2 openClassNotice(PTDashboardActivity dashboard, String tile, String className, String classId) {
        Intent intent = open(dashboard, R.id.recyclerPTContent, R.id.textItemName, tile);
        assertEquals(PTStudentClassActivity2.class.getName(), intent.getComponent().getClassName());
        PTStudentClassActivity2 picker = Robolectric.buildActivity(PTStudentClassActivity2.class, intent).setup().get();
        assertEquals(Arrays.asList("V-A", "V-B", "VI-A", "All"), waitForLabels(picker, R.id.recyclerClass, R.id.textClassName));
        Intent next = open(picker, R.id.recyclerClass, R.id.textClassName, className);
        assertEquals(PTBasicActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(classId, next.getStringExtra("classId"));
        PTBasicActivity2 page = Robolectric.buildActivity(PTBasicActivity2.class, next).setup().get();
        TestSupport.waitFor(() -> page.findViewById(R.id.cardInfo).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Fails unless the SMS checkbox is visible exactly when sms is expected, then sets it to match
     * and submits, expecting "Saved successfully".
     */
    private static void saveClassNotice(PTBasicActivity2 page, String text, boolean sms) {
        assertEquals(sms, page.findViewById(R.id.send_sms).getVisibility() == View.VISIBLE);
        ((CheckBox) page.findViewById(R.id.send_sms)).setChecked(sms);
        assertSubmitToast(page, text, "Saved successfully");
    }

    /**
     * type is the state key without spaces, such as "ParentsMeeting"; returns the HTML that the
     * student's page loaded.
     */
    private static String studentClassPage(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STBasicActivity2.class)
                .putExtra("title", type).putExtra("data", type);
        STBasicActivity2 page = Robolectric.buildActivity(STBasicActivity2.class, intent).setup().get();
        TestSupport.waitFor(() -> webData(page, R.id.webView) != null);
        return webData(page, R.id.webView);
    }

    /**
     * Only the title extra is set; the News page needs nothing more to load its text.
     */
    private static PTBasicActivity openNews() {
        return Robolectric.buildActivity(PTBasicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PTBasicActivity.class).putExtra("title", "News")).setup().get();
    }

    /** Types text, taps Submit and waits for the toast. */
    private static void assertSubmitToast(Activity page, String text, String toast) {
        // Reset first, so a toast shown before the tap cannot satisfy the wait below.
        ShadowToast.reset();
        edit(page).setText(text);
        page.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row of list listId whose textId shows label; answers the started Intent. */
    static Intent open(Activity activity, int listId, int textId, String label) {
        // Only rows already laid out as children are searched; the tall h2000dp qualifier on the
        // class lets every row be bound.
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text.getText().toString().equals(label)) {
                (text.hasOnClickListeners() ? text : list.getChildAt(i)).performClick();
                // Returns null when the click started no activity.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("No row " + label);
    }

    /**
     * Waits until at least one row is bound, then returns the labels of all bound rows in screen
     * order.
     */
    static List<String> waitForLabels(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return labels;
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call, or null before there has been one.
     */
    static String webData(Activity activity, int id) {
        WebView web = activity.findViewById(id);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * With no active network info, the screens see no connection.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Every notice page here, school-wide or class, uses the same edtCircular text box.
     */
    private static EditText edit(Activity page) {
        return page.findViewById(R.id.edtCircular);
    }

    /**
     * Suvichar is read from school 1's record; any other type comes from the menuContent record
     * that matches school 1 and that type.
     */
    private static String storedText(String type) {
        return type.equals("Suvichar") ? State.str(TestSupport.state().school("1"), "Suvichar")
                : State.str(TestSupport.state().find("menuContent", "SchoolId", "1", "Type", type), "Description");
    }

    /**
     * Reads the classContent record that matches school 1, the type and the class id.
     */
    private static String classText(String type, String classId) {
        return State.str(TestSupport.state().find("classContent", "SchoolId", "1", "Type", type, "ClassId", classId), "Description");
    }
}
