/*
 * Robolectric tests for the exam result and performance screens, as the student and as the
 * principal opening one student from a class report. Each test picks an exam in a spinner and
 * reads the result table. It then moves the ViewPager to the performance tab, picks a subject and
 * reads the bar values and legend, and taps textExam to switch to exam-wise bars. Other tests
 * cover refusals, API error toasts, a performance page whose view is rebuilt, and replies that
 * fail after the screen is destroyed. The phone-sized qualifier makes the result table wider than
 * the screen.
 */
package com.torlalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.torlalix.adapter.TabPagerAdapter;
import com.torlalix.fragment.PTPerformenceFragment;
import com.torlalix.utils.APIClient;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolapi.SchoolApiServer;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exam result and performance: the student's own screen and the principal's result report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ResultPerformanceTest {
    /**
     * Created once when the class initialises; the tests reach the server through TestSupport and
     * the screens, not through this field.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void studentSeesExamMarksAndPerformanceBars() {
        TestSupport.signIn("ST1001");
        Activity screen = Robolectric.buildActivity(STResultPerformenceActivity.class).setup().get();

        // 78 + 85 + 64 = 227 of 300 gives 75.666…%, shown rounded as 75.67% in the Total row.
        pickExam(screen, "Half Yearly");
        assertEquals(Arrays.asList("Subject|Max. Marks|obt. Marks|Percentage", "Mathematics|100|78|78%",
                "English|100|85|85%", "Science|100|64|64%", "Total|300|227|75.67%"), resultTable(screen));
        // bound again, as after a refresh or when scrolled back to
        RecyclerView results = screen.findViewById(R.id.recyclerResultData);
        ((RecyclerView.Adapter) results.getAdapter()).onBindViewHolder(results.findViewHolderForAdapterPosition(0), 0);
        // After rebinding, the table still has 5 rows (header, three subjects, Total), so binding
        // again does not stack duplicate rows.
        assertEquals(5, ((TableLayout) results.getChildAt(0).findViewById(R.id.tableAttendanceReport)).getChildCount());

        showPerformance(screen, "Mathematics");
        // One bar per exam, in legend order: Mathematics scored 80 in Unit Test 1 and 78 in Half
        // Yearly.
        assertEquals(Arrays.asList(80f, 78f), bars(screen));
        assertEquals(Arrays.asList("Unit Test 1", "Half Yearly"), legend(screen));
        assertEquals("78.4%", text(screen, R.id.textTotal));

        // textExam switches to overall bars per exam; the Half Yearly bar equals the 75.67 from
        // the Total row above.
        screen.findViewById(R.id.textExam).performClick();
        TestSupport.waitFor(() -> bars(screen).equals(Arrays.asList(80f, 75.67f)));
        assertEquals("76.53%", text(screen, R.id.textTotal));
    }

    @Test
    public void principalOpensAStudentsResultFromTheClassReport() {
        TestSupport.signIn("PR1001");
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), PTResultReportActivity.class)
                .putExtra("className", "V-A").putExtra("classId", "1");
        Activity report = Robolectric.buildActivity(PTResultReportActivity.class, caller).setup().get();
        TableLayout table = report.findViewById(R.id.tableResult);
        TestSupport.waitFor(() -> table.getChildCount() > 0);
        // The header row's fourth cell is empty, and each student row has a Show Result cell
        // there.
        assertEquals(Arrays.asList("Roll No.|Student Name|Father Name|", "1|Aarav Sharma|Vikram Sharma|Show Result",
                "2|Kabir Khan|Imran Khan|Show Result"), TestSupport.rows(table));

        ((ViewGroup) table.getChildAt(2)).getChildAt(3).performClick();
        // Child 2 is Kabir Khan's row (child 0 is the header); tapping his fourth cell starts his
        // result screen with userId 5 and the report's class id.
        Intent started = shadowOf(report).getNextStartedActivity();
        assertEquals(PTResultPerformenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("userId"));
        assertEquals("1", started.getStringExtra("classId"));

        Activity screen = Robolectric.buildActivity(PTResultPerformenceActivity.class, started).setup().get();
        // 15 + 21 + 19 = 55 of 75 gives 73.33%.
        pickExam(screen, "Unit Test 1");
        assertEquals(Arrays.asList("Subject|Max. Marks|obt. Marks|Percentage", "Mathematics|25|15|60%",
                "English|25|21|84%", "Science|25|19|76%", "Total|75|55|73.33%"), resultTable(screen));

        showPerformance(screen, "English");
        assertEquals(Arrays.asList(84f, 72f), bars(screen));
        assertEquals("74.4%", text(screen, R.id.textTotal));

        screen.findViewById(R.id.textExam).performClick();
        // The first exam-wise bar matches the 73.33% Unit Test 1 total shown in the table.
        TestSupport.waitFor(() -> bars(screen).equals(Arrays.asList(73.33f, 73f)));
        assertEquals(Arrays.asList("Unit Test 1", "Half Yearly"), legend(screen));
        assertEquals("73.07%", text(screen, R.id.textTotal));

        // The pager destroys the page's view and makes it anew; its subjects load once more.
        FragmentManager pages = ((AppCompatActivity) screen).getSupportFragmentManager();
        // Index 1 of the fragment list is the performance page; detaching and attaching it with
        // commitNow destroys its view and builds it again.
        PTPerformenceFragment performance = (PTPerformenceFragment) pages.getFragments().get(1);
        pages.beginTransaction().detach(performance).commitNow();
        pages.beginTransaction().attach(performance).commitNow();
        // Reset so the wait below only sees a prompt shown after the view was rebuilt.
        ShadowToast.reset();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.waitFor(() -> ShadowToast.showedToast("Please select Subject"));
        // Still 4 entries after the reload, so the subjects are not added a second time.
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spinnerSubjectList)).getCount());
    }

    @Test
    public void noExamChosenAnUndeclaredResultAndAnUnknownClassAreReported() {
        TestSupport.signIn("ST1001");
        Activity screen = Robolectric.buildActivity(STResultPerformenceActivity.class).setup().get();
        Spinner exams = screen.findViewById(R.id.spinnerExam);
        // The exam spinner holds 4 entries; position 3 is Unit Test 2, whose result is not
        // declared.
        TestSupport.waitFor(() -> exams.getCount() == 4);
        assertEquals("Please select Exam", ShadowToast.getTextOfLatestToast());

        exams.setSelection(3);
        TestSupport.waitFor(() -> "The result of Unit Test 2 is not declared yet".equals(ShadowToast.getTextOfLatestToast()));
        // For an undeclared result the toast is shown and the result area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.nestedResult).getVisibility());

        TestSupport.signIn("PR1001");
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), PTResultReportActivity.class)
                .putExtra("className", "X").putExtra("classId", "99");
        // Class id 99 is unknown, so opening the report only shows "Unknown class".
        Robolectric.buildActivity(PTResultReportActivity.class, caller).setup();
        TestSupport.waitFor(() -> "Unknown class".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorRepliesShowTheApiError() {
        TestSupport.signIn("ST1001");
        Activity screen = Robolectric.buildActivity(STResultPerformenceActivity.class).setup().get();
        Spinner exams = screen.findViewById(R.id.spinnerExam);
        TestSupport.waitFor(() -> exams.getCount() > 1);
        // Each call pairs an endpoint name with the action that requests it: picking an exam,
        // opening the performance tab and switching to exam-wise bars.
        TestSupport.showsApiError("ExamResult", () -> exams.setSelection(1));
        TestSupport.showsApiError("ExamPerformanceSubjectWise", () -> ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1));
        TestSupport.showsApiError("ExamPerformanceExamWise", () -> screen.findViewById(R.id.textExam).performClick());
    }

    @Test
    public void performanceTabShownAgainListsEachSubjectOnce() {
        TestSupport.signIn("ST1001");
        STResultPerformenceActivity screen = Robolectric.buildActivity(STResultPerformenceActivity.class).setup().get();
        showPerformance(screen, "Mathematics");
        // the pager drops the page's view and builds it again
        Fragment performance = ((TabPagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter()).getItem(1);
        screen.getSupportFragmentManager().beginTransaction().detach(performance).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(performance).commitNow();
        // The recreated page is told it is visible again, as the pager would do, so it reloads its
        // subjects before English is picked.
        performance.setUserVisibleHint(true);
        showPerformance(screen, "English");
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spinnerSubjectList)).getCount());
    }

    @Test
    public void repliesFailingAfterTheScreenClosedAreDropped() {
        TestSupport.signIn("ST1001");
        ActivityController<STResultPerformenceActivity> controller = Robolectric.buildActivity(STResultPerformenceActivity.class);
        Dialog[] dialogs = new Dialog[2];
        // Both requests fail only after the screen has been destroyed; the test passes once both
        // progress dialogs, captured right after each request started, are no longer showing.
        TestSupport.failingAfter(() -> {
            controller.setup();
            dialogs[0] = ShadowDialog.getLatestDialog();
            ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
            dialogs[1] = ShadowDialog.getLatestDialog();
            controller.pause().stop().destroy();
        }, () -> !dialogs[0].isShowing() && !dialogs[1].isShowing(), "ExamResult", "ExamPerformanceSubjectWise");
    }

    @Test
    public void principalsTabsDropRepliesFailingAfterTheScreenClosed() {
        TestSupport.signIn("PR1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTResultPerformenceActivity.class)
                .putExtra("userId", "5").putExtra("classId", "1");
        ActivityController<PTResultPerformenceActivity> controller = Robolectric.buildActivity(PTResultPerformenceActivity.class, intent);
        OkHttpClient http = (OkHttpClient) APIClient.getClient().callFactory();
        // Here the condition is that OkHttp's dispatcher has no running calls, so both requests
        // have finished before their failures are delivered.
        TestSupport.failingAfter(() -> {
            controller.setup();
            ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
            controller.pause().stop().destroy();
        }, () -> http.dispatcher().runningCallsCount() == 0, "ExamResult", "ExamPerformanceSubjectWise");
        // the failures posted by the last calls reach the detached tabs
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the exam list, checks the "Please select Exam" prompt, selects the exam by label,
     * and waits until the result area is visible with a bound row.
     */
    private static void pickExam(Activity screen, String exam) {
        Spinner exams = screen.findViewById(R.id.spinnerExam);
        TestSupport.waitFor(() -> exams.getCount() > 1);
        assertTrue(ShadowToast.showedToast("Please select Exam"));
        exams.setSelection(position(exams, exam));
        TestSupport.waitFor(() -> screen.findViewById(R.id.nestedResult).getVisibility() == View.VISIBLE
                && ((RecyclerView) screen.findViewById(R.id.recyclerResultData)).getChildCount() > 0);
    }

    /** Opens the Performance tab and picks the subject; waits for its bars. */
    private static void showPerformance(Activity screen, String subject) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Waits until the spinner holds more than one entry before looking for the subject by
        // label.
        Spinner subjects = screen.findViewById(R.id.spinnerSubjectList);
        TestSupport.waitFor(() -> subjects.getCount() > 1);
        assertTrue(ShadowToast.showedToast("Please select Subject"));
        subjects.setSelection(position(subjects, subject));
        TestSupport.waitFor(() -> screen.findViewById(R.id.cardGraph).getVisibility() == View.VISIBLE);
        // The chart title names the chosen subject, so a stale chart from an earlier subject would
        // fail here.
        assertEquals("Performance Analysis for " + subject + " (in percentage)", text(screen, R.id.textAnalysisTitle));
    }

    /**
     * Matches items with equals on getItemAtPosition, so the adapter must hold Strings; throws
     * AssertionError when no entry has that label.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("No " + item);
    }

    private static List<String> resultTable(Activity screen) {
        RecyclerView recycler = screen.findViewById(R.id.recyclerResultData);
        TableLayout table = recycler.getChildAt(0).findViewById(R.id.tableAttendanceReport);
        // On a phone the Percentage column is shown whole, its row scrolling sideways.
        View percentage = ((ViewGroup) table.getChildAt(0)).getChildAt(3);
        // With immediate set to true, the request scrolls the row's horizontal container to bring
        // the Percentage header cell into view; idling the main looper lets the scroll finish.
        percentage.requestRectangleOnScreen(new Rect(0, 0, percentage.getWidth(), percentage.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        percentage.getGlobalVisibleRect(shown);
        // The visible width must equal the full margin_110 column width, which means the column is
        // not clipped after scrolling.
        assertEquals((int) screen.getResources().getDimension(R.dimen.margin_110), shown.width());
        return TestSupport.rows(table);
    }

    /**
     * Returns an empty list while the chart has no data, so the waitFor calls that compare bars
     * keep polling until data arrives.
     */
    private static List<Float> bars(Activity screen) {
        List<Float> values = new ArrayList<>();
        BarChart chart = screen.findViewById(R.id.barchart);
        if (chart.getData() != null) {
            BarDataSet set = chart.getData().getDataSetByIndex(0);
            for (int i = 0; i < set.getEntryCount(); i++) {
                // Each entry's x must equal its index, so the bars sit at 0, 1, … in order.
                assertEquals(i, set.getEntryForIndex(i).getX(), 0f);
                values.add(set.getEntryForIndex(i).getY());
            }
        }
        return values;
    }

    private static List<String> legend(Activity screen) {
        RecyclerView legend = screen.findViewById(R.id.recyclerView);
        // Waits until every adapter item has a bound child, so the returned names are complete.
        TestSupport.waitFor(() -> legend.getChildCount() == legend.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < legend.getChildCount(); i++) {
            names.add(((TextView) legend.getChildAt(i).findViewById(R.id.barTitle)).getText().toString());
        }
        return names;
    }
}
