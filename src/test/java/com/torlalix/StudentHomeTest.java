/*
 * Robolectric tests for the student home screen, run against the school API server from
 * TestSupport. They cover the header, the daily thought and the tabs, and what the floating
 * button's refetch does, including logging out a deactivated user. They also cover switching to a
 * linked student, the drawer menu and logout, the notifications tab with its error handling, and
 * the notifications built from push messages. Several tests edit the seeded objects from
 * TestSupport.state() and restore them in finally blocks, so later tests see the seeded values
 * again. The page, rows and texts helpers fetch a tab's fragment, lay out a RecyclerView so its
 * rows exist, and read one TextView from each row.
 */
package com.torlalix;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlalix.activity.STRemarkActivity;
import com.torlalix.adapter.TabPagerAdapter;
import com.torlalix.firebase.FaireBaseMessagingService;
import com.torlalix.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student home, its drawer, the notifications and pushes. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeTest {
    /**
     * Static, so every test in the class shares the server. It builds expected image URLs with
     * baseUrl and issues a request directly with call.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * JUnit builds a new instance for each test, so this store comes from that test's own
     * Robolectric application.
     */
    private final AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());

    @Test
    public void homeShowsHeaderThoughtAndTabsAndRefetches() {
        // These are the seeded objects themselves, not copies. The test edits them below and
        // expects the server's next replies to show the change.
        JsonObject school = TestSupport.state().school("1");
        JsonObject aarav = TestSupport.state().user("3");
        String thought = State.str(school, "Suvichar");
        // Signs in with token ST1001, the student later queried as user "3".
        TestSupport.signIn("ST1001");
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        // The thought arrives asynchronously, so the remaining header checks wait for it first.
        TestSupport.waitFor(() -> text(home, R.id.textSuvichar).equals(thought));
        assertEquals("Green Valley Public School", text(home, R.id.textSchoolName));
        assertEquals("Aarav Sharma (V-A)", text(home, R.id.textStudentInfo));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("Student", tabs.getTabAt(0).getText());
        assertEquals("School", tabs.getTabAt(1).getText());
        assertNotNull(tabs.getTabAt(2).getIcon());
        List<String> studentTiles = texts(rows(page(home, 0).getView().findViewById(R.id.recyclerContent)), R.id.textContentName);
        // The student tab is expected to hold exactly 12 tiles, one of them the profile.
        assertEquals(12, studentTiles.size());
        assertTrue(studentTiles.contains(home.getString(R.string.st_profile)));
        assertEquals(Arrays.asList("Administrator", "Gallery", "Map", "Timings", "Prayer", "Uniform", "Fees",
                "Uniform/Book-Stores", "Vehicle", "Rules", "School-Desk"),
                texts(rows(page(home, 1).getView().findViewById(R.id.recyclerContent)), R.id.textContentName));

        // The finally block puts back the thought and the user status, even when an assertion
        // fails midway.
        try {
            // The markup is expected to be stripped, so the view shows only "Be kind.".
            school.addProperty("Suvichar", "<b>Be kind.</b>");
            home.findViewById(R.id.fab).performClick();
            TestSupport.waitFor(() -> text(home, R.id.textSuvichar).equals("Be kind."));

            // Marking the user inactive makes the next refetch expected to start login, finish the
            // home, toast the deactivation message and clear "user_id" and "user_type".
            aarav.addProperty("UserStatus", "0");
            home.findViewById(R.id.fab).performClick();
            // A one-element array lets the lambda store the intent it found, because a lambda
            // cannot assign a local variable.
            Intent[] next = new Intent[1];
            TestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(home.isFinishing());
            assertEquals(home.getString(R.string.err_user_de_active), ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs.getStringValue("user_id"));
            assertEquals("", prefs.getStringValue("user_type"));
        } finally {
            school.addProperty("Suvichar", thought);
            aarav.addProperty("UserStatus", "1");
        }
    }

    @Test
    public void switchesToALinkedStudentFromTheDrawer() {
        // Token ST1003 belongs to a student with exactly one linked student.
        TestSupport.signIn("ST1003");
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        // The change-user row turns visible only once the linked students have loaded, so clicking
        // earlier would do nothing.
        TestSupport.waitFor(() -> home.findViewById(R.id.relChangeUser).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.relChangeUser).performClick();
        RecyclerView users = home.findViewById(R.id.recyclerUserList);
        List<View> rows = rows(users);
        // The list is expected to leave out the student who is currently active.
        assertEquals(Arrays.asList("Zoya Khan"), texts(rows, R.id.textUsername));
        rows.get(0).performClick();
        // User id "6" marks the switch as done. The other stored values are checked only after
        // that.
        TestSupport.waitFor(() -> "6".equals(prefs.getStringValue("user_id")));
        // The array holds key and expected value flattened in pairs. The loop steps by two and
        // uses the key as the failure message.
        String[] expected = {"token_no", "ST1004", "user_type", "3", "school_id", "1", "user_name", "Student",
                "student_name", "Zoya Khan", "st_classID", "2", "student_class_name", "V-B",
                "st_profile_img_url", SERVER.baseUrl() + "images/seed/student6.png", "0", "1"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], prefs.getStringValue(expected[i]));
        }
        assertEquals("Zoya Khan (V-B)", text(home, R.id.textStudentInfo));
        assertEquals("Zoya Khan", text(home, R.id.textUserName));
        // After the switch, the list is rebuilt for the new active student.
        assertEquals(Arrays.asList("Kabir Khan"), texts(rows(users), R.id.textUsername));
    }

    @Test
    public void drawerMenuOpensItsScreensAndLogsOut() {
        TestSupport.signIn("ST1001");
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        // Clicking the user name opens the drawer menu that is read below.
        home.findViewById(R.id.textUserName).performClick();
        List<View> rows = rows(home.findViewById(R.id.recyclerMenu));
        // These three arrays run in parallel by index. A null in data means the started intent
        // carries no "data" extra.
        int[] names = {R.string.news, R.string.ptm, R.string.circular, R.string.holiday_event_calendar, R.string.tours};
        Class<?>[] screens = {STBasicActivity.class, STBasicActivity2.class, STBasicActivity.class,
                STHolidaysEventCalendarActivity.class, STBasicActivity.class};
        String[] data = {"News", "ParentsMeeting", "Circular", null, "Tour"};
        for (int i = 0; i < names.length; i++) {
            rows.get(i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(home.getString(names[i]), started.getStringExtra("title"));
            assertEquals(data[i], started.getStringExtra("data"));
        }
        // The sixth row, at index 5, is expected to be the logout entry.
        assertEquals("Logout", ((TextView) rows.get(5).findViewById(R.id.textUserLogout)).getText().toString());
        rows.get(5).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // After logout each of these keys is expected to be empty, while the "0" preference is
        // expected to read "0".
        for (String key : new String[]{"token_no", "user_type", "school_id", "user_id", "student_name", "st_classID"}) {
            assertEquals(key, "", prefs.getStringValue(key));
        }
        assertEquals("0", prefs.getStringValue("0"));
    }

    @Test
    public void bellTabListsTheStudentsNotificationsAndOpensTheirScreens() {
        // A deep copy, so the notification list can be put back in finally whatever the server
        // changed in it.
        JsonArray saved = TestSupport.state().list("notifications").deepCopy();
        try {
            TestSupport.signIn("ST1001");
            STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
            TabLayout tabs = home.findViewById(R.id.tabLayout);
            // The bell tab's icon is expected to switch to the red drawable once the notifications
            // have loaded.
            TestSupport.waitFor(() -> shadowOf(tabs.getTabAt(2).getIcon()).getCreatedFromResId() == R.drawable.ic_notification_red);
            tabs.getTabAt(2).select();
            RecyclerView list = page(home, 2).getView().findViewById(R.id.recyclerView);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // newest first: Aarav's own, his class's, the whole school's
            List<View> rows = rows(list);
            assertEquals(Arrays.asList("News", "Knowledge", "HolidayEvent"), texts(rows, R.id.textTitle));
            assertEquals(Arrays.asList("Aarav won the class spelling bee.", "New reading for V-A: how plants make their food.",
                    "Winter break from 24-12 to 01-01."), texts(rows, R.id.textDes));
            // There are three rows but only two titles. The third row's started intent is checked
            // for its screen and data only.
            Class<?>[] screens = {STBasicActivity.class, STBasicActivity.class, STHolidaysEventCalendarActivity.class};
            int[] titles = {R.string.news, R.string.st_knowledge};
            String[] data = {"News", "Knowledge", null};
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).performClick();
                Intent started = shadowOf(home).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                assertEquals(data[i], started.getStringExtra("data"));
                if (i < titles.length) {
                    assertEquals(home.getString(titles[i]), started.getStringExtra("title"));
                }
            }
        } finally {
            // Puts back the saved notification list.
            TestSupport.state().root().add("notifications", saved);
        }
    }

    @Test
    public void bellTabReportsAnErrorReplyKeepingItsListAndDropsAFailureAfterHomeCloses() {
        JsonArray saved = TestSupport.state().list("notifications").deepCopy();
        TestSupport.signIn("ST1001");
        ActivityController<STHomeActivity> controller = Robolectric.buildActivity(STHomeActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        RecyclerView list = page(controller.get(), 2).getView().findViewById(R.id.recyclerView);
        // Exactly three rows, the seeded notifications for this student, must be shown before the
        // error is triggered.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The saved list is put back before the tab is reselected, so the next load starts from
        // the seeded notifications.
        TestSupport.state().root().add("notifications", saved);
        // Moving to another tab and back to the bell makes the bell tab load again. That load is
        // the one expected to report the error.
        tabs.getTabAt(0).select();
        TestSupport.showsApiError("Notification", () -> tabs.getTabAt(2).select());
        // The error reply is expected to leave the three rows already shown in place.
        assertEquals(3, list.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        Dialog[] dialog = new Dialog[1];
        // The first block selects the bell tab, keeps the dialog it shows and destroys the home.
        // The check then expects that dialog to no longer be showing when the failing Notification
        // reply arrives.
        TestSupport.failingAfter(() -> {
            tabs.getTabAt(2).select();
            dialog[0] = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
        }, () -> !dialog[0].isShowing(), "Notification");
    }

    @Test
    public void pushPostsANotificationThatOpensTheScreenItsActionNames() {
        // Builds the messaging service through Robolectric, so its onMessageReceived can be called
        // directly with hand-built data.
        FaireBaseMessagingService service = Robolectric.setupService(FaireBaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // action, screen, extra key, extra value
        String[][] actions = {
                {"Attendance", STAttendanceActivity.class.getName(), "AnotherActivity", "Attendance"},
                {"BusAssigned", STBasicActivity.class.getName(), "data", "Vehicle"},
                {"NoticeBoard", STBasicActivity.class.getName(), "data", "Circular"},
                {"ParentMeeting", STBasicActivity2.class.getName(), "data", "ParentsMeeting"},
                {"Remarks", STRemarkActivity.class.getName(), "data", "Remark"},
                {"Assignment", STHomeworkAssignmentActivity.class.getName(), "title", null},
                {"ExamSchedules", STExamScheduleActivity.class.getName(), "title", null},
                {"News", STHomeActivity.class.getName(), "Notification", null},
                {"Notification", STHomeActivity.class.getName(), "Notification", "Notification"},
        };
        // Holds the last tap intent, the one for the "Notification" action, which is used later to
        // launch the home.
        Intent tap = null;
        for (String[] action : actions) {
            Map<String, String> data = new HashMap<>();
            data.put("title", "From school: " + action[0]);
            data.put("body", "Open the app");
            data.put("action", action[0]);
            service.onMessageReceived(new RemoteMessage(data));
            // Every push is read as notification id 0, so each new post replaces the previous one.
            android.app.Notification posted = shadowOf(manager).getNotification(0);
            assertEquals("From school: " + action[0], posted.extras.getString(android.app.Notification.EXTRA_TITLE));
            assertEquals("Open the app", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
            assertEquals("id_product", posted.getChannelId());
            assertNotNull(manager.getNotificationChannel("id_product"));
            // The content intent can hold a stack of intents. The last one is the screen the tap
            // opens.
            Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
            tap = stack[stack.length - 1];
            assertEquals(action[1], tap.getComponent().getClassName());
            // A null in the fourth column means the extra must be absent. The action name serves
            // as the failure message.
            assertEquals(action[0], action[3], tap.getStringExtra(action[2]));
        }

        JsonArray saved = TestSupport.state().list("notifications").deepCopy();
        try {
            TestSupport.signIn("ST1001");
            // everything read already: only the bell tab itself loads the list
            Map<String, String> fields = new HashMap<>();
            fields.put("SchoolId", "1");
            fields.put("UserId", "3");
            fields.put("ClassId", "1");
            // Sends the request straight through the server with this student's school, user and
            // class ids.
            SERVER.call("Notification", fields);
            // Launched with the tap intent from the last push, which is expected to open the home
            // on the bell tab at position 2.
            STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, tap).setup().get();
            assertEquals(2, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
            RecyclerView list = page(home, 2).getView().findViewById(R.id.recyclerView);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(Arrays.asList("News", "Knowledge", "HolidayEvent"), texts(rows(list), R.id.textTitle));
        } finally {
            TestSupport.state().root().add("notifications", saved);
        }
    }

    private static Fragment page(STHomeActivity home, int position) {
        // Takes the fragment at a position from the pager's adapter. The callers then read its
        // view.
        return ((TabPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter()).getItem(position);
    }

    /** The list's rows, laid out as on a screen 600 px wide. */
    private static List<View> rows(RecyclerView list) {
        // A height spec of 0 is UNSPECIFIED, so the list measures tall enough for every row.
        // Without measure and layout, a RecyclerView has no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 600, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        // Only rows that were laid out exist as children, which is why the tall layout above is
        // needed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // Each row must hold a TextView with this id, or this line throws.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
