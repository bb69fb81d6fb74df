/*
 * Drives the parent-facing student screens against the shared SchoolApiServer. A class report and
 * the dashboard search both end in StudentSearchResultActivity, whose rows results reads back as
 * pipe-joined strings. A row, or a user_id passed to details, opens StudentSearchDetailActivity.
 * From there, click presses each button, checks the intent it starts and hands that intent to the
 * next screen. search drives the dashboard's dialog and returns null when nothing starts, which
 * the empty-input check relies on. Each test signs in as PR1001 before it builds any screen.
 */
package com.torlalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.torlalix.activity.PTRemarkActivity;
import com.torlalix.activity.PTStudentAttendanceDetailActivity;
import com.torlalix.activity.PTStudentFeesDetailActivity;
import com.torlalix.activity.StudentSearchDetailActivity;
import com.torlalix.activity.StudentSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolapi.SchoolApiServer;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The class report's student list, the dashboard's student search, a student's details and what they open. */
@RunWith(RobolectricTestRunner.class)
public class StudentSearchTest {
    /**
     * Set up when the class loads, so the server exists before any test builds a screen.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void classReportListsTheClassStudents() {
        TestSupport.signIn("PR1001");
        // Only className and classId are set, as a class report passes them; the search name
        // extras are absent here.
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), StudentSearchResultActivity.class)
                .putExtra("className", "V-A").putExtra("classId", "1");
        Activity list = Robolectric.buildActivity(StudentSearchResultActivity.class, caller).setup().get();
        // Two rows are expected for class id 1, in this order; results waits until the recycler
        // holds exactly this many children.
        assertEquals(Arrays.asList("Aarav Sharma|Father's Name : Vikram Sharma|Roll No. : 1|Class : V-A",
                "Kabir Khan|Father's Name : Imran Khan|Roll No. : 2|Class : V-A"), results(list, 2));
    }

    @Test
    public void dashboardSearchByStudentOrParentNameOpensTheStudentsDetails() {
        TestSupport.signIn("PR1001");
        Activity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();

        // The spaces around the typed name are dropped before it is passed on, and the empty
        // parent field goes through as an empty string, not as a missing extra.
        Intent byStudent = search(dashboard, " khan ", "");
        assertEquals("khan", byStudent.getStringExtra("studentName"));
        assertEquals("", byStudent.getStringExtra("parentName"));
        Activity list = Robolectric.buildActivity(StudentSearchResultActivity.class, byStudent).setup().get();
        // The lowercase query matches the capitalised surnames, and the matches span two classes,
        // V-A and V-B.
        assertEquals(Arrays.asList("Kabir Khan|Father's Name : Imran Khan|Roll No. : 2|Class : V-A",
                "Zoya Khan|Father's Name : Imran Khan|Roll No. : 1|Class : V-B"), results(list, 2));

        // A parent-name search also matches a mother's name: the first row's details below show
        // that name as the mother.
        list = Robolectric.buildActivity(StudentSearchResultActivity.class, search(dashboard, "", "Kavita")).setup().get();
        assertEquals(Arrays.asList("Aarav Sharma|Father's Name : Vikram Sharma|Roll No. : 1|Class : V-A",
                "Diya Sharma|Father's Name : Vikram Sharma|Roll No. : 1|Class : VI-A"), results(list, 2));

        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The row click passes user_id, which details reuses to build the same screen it would
        // start.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentSearchDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity details = details(started.getStringExtra("user_id"));
        assertEquals(Arrays.asList("Aarav Sharma", "12-04-2014", "Vikram Sharma", "Kavita Sharma", "9811111111", "Male", "1"),
                Arrays.asList(text(details, R.id.textName), text(details, R.id.textDOB), text(details, R.id.textFathername),
                        text(details, R.id.textMothername), text(details, R.id.textMobileNumber), text(details, R.id.textGender),
                        text(details, R.id.textRollNoname)));
        // The photo arrives after the text fields, so the check only waits until the image view
        // has a drawable.
        ImageView photo = details.findViewById(R.id.imgProfileImage);
        TestSupport.waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void detailsOpenFeesResultAttendanceAndRemarks() {
        TestSupport.signIn("PR1001");
        // Student 3 is the one opened from the parent search above.
        Activity details = details("3");

        // click also checks the title and the userId/classId pair before the intent is built into
        // a screen.
        Intent fees = click(details, R.id.feeButton, PTStudentFeesDetailActivity.class);
        Activity feeScreen = Robolectric.buildActivity(PTStudentFeesDetailActivity.class, fees).setup().get();
        TableLayout table = feeScreen.findViewById(R.id.tableResult);
        // The fee table fills only after the reply arrives, and its first row is the header.
        TestSupport.waitFor(() -> table.getChildCount() > 0);
        assertEquals(Arrays.asList("Description|Amount|Date", "First term|7200|05-04-2026", "Second term|7200|06-08-2026"), TestSupport.rows(table));
        // 14400 deposited is the two 7200 rows of the table added together, and 21600 less 14400
        // leaves the 7200 shown as next due, with its date in brackets.
        assertEquals(Arrays.asList("24000", "21600", "14400", "7200 (10-12-2026)"),
                Arrays.asList(text(feeScreen, R.id.total_fee), text(feeScreen, R.id.final_fee),
                        text(feeScreen, R.id.deposite_fee), text(feeScreen, R.id.next_due_fee)));

        Activity result = Robolectric.buildActivity(PTResultPerformenceActivity.class,
                click(details, R.id.resultButton, PTResultPerformenceActivity.class)).setup().get();
        assertEquals("Aarav Sharma", text(result, R.id.textStudentInfo));
        Spinner exams = result.findViewById(R.id.spinnerExam);
        // The spinner begins with a placeholder entry, so three exams give a count of four.
        TestSupport.waitFor(() -> exams.getCount() == 4);
        assertEquals(Arrays.asList("Select Exam", "Unit Test 1", "Half Yearly", "Unit Test 2"),
                Arrays.asList(exams.getItemAtPosition(0), exams.getItemAtPosition(1), exams.getItemAtPosition(2), exams.getItemAtPosition(3)));

        // Only the launch is checked for attendance and remarks, and their screens are not built.
        click(details, R.id.attendanceButton, PTStudentAttendanceDetailActivity.class);
        click(details, R.id.remarkButton, PTRemarkActivity.class);
    }

    @Test
    public void emptySearchNoMatchAndMissingFeesAreReported() {
        TestSupport.signIn("PR1001");
        Activity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        // Input of only spaces counts as empty: no screen starts, so search returns null, and a
        // toast asks for a name.
        assertNull(search(dashboard, "  ", ""));
        assertEquals("Please type student or parnet name.", ShadowToast.getTextOfLatestToast());

        // A name with no match still opens the list, and the empty reply shows up as a toast.
        Robolectric.buildActivity(StudentSearchResultActivity.class, search(dashboard, "Rohan", "")).setup();
        TestSupport.waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));

        // Student 4 has no fee rows on the server, so the fee screen shows a toast instead of
        // filling its table.
        Activity details = details("4");
        Robolectric.buildActivity(PTStudentFeesDetailActivity.class, click(details, R.id.feeButton, PTStudentFeesDetailActivity.class)).setup();
        TestSupport.waitFor(() -> "No fee details found for this student".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the dashboard's search dialog and presses Search; the intent it starts, or null. */
    private static Intent search(Activity dashboard, String student, String parent) {
        dashboard.findViewById(R.id.search_layout).performClick();
        // The latest AlertDialog is taken to be the one the search layout just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.search_student)).setText(student);
        ((EditText) dialog.findViewById(R.id.search_parent)).setText(parent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // When the Search button started nothing, this is null, which is how refused input shows.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** StudentSearchDetailActivity as a search result row opens it, once its profile shows. */
    private static Activity details(String userId) {
        // Only user_id is set, the single extra a result row passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentSearchDetailActivity.class).putExtra("user_id", userId);
        Activity details = Robolectric.buildActivity(StudentSearchDetailActivity.class, intent).setup().get();
        // relProfile turns visible once the profile has loaded, so callers can read the text
        // fields at once.
        TestSupport.waitFor(() -> details.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Clicks a details button; checks the screen it starts and the student extras it passes. */
    private static Intent click(Activity details, int button, Class<?> screen) {
        details.findViewById(button).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The buttons pass userId, classId and title, which differ from the details screen's own
        // user_id extra.
        String userId = started.getStringExtra("userId");
        assertEquals(text(details, R.id.textName), started.getStringExtra("title"));
        // The pair must match a row in the server's users list, so the class passed is the
        // student's own.
        assertNotNull(TestSupport.state().find("users", "UserId", userId, "ClassId", started.getStringExtra("classId")));
        return started;
    }

    private static List<String> results(Activity list, int count) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // A list with a different row count never meets this condition.
        TestSupport.waitFor(() -> recycler.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = recycler.getChildAt(i);
            // Each row is flattened to name|father|roll|class, so whole rows compare as single
            // strings.
            rows.add(text(row, R.id.studentName) + "|" + text(row, R.id.fatherName) + "|" + text(row, R.id.rollNumber)
                    + "|" + text(row, R.id.className));
        }
        return rows;
    }
}
