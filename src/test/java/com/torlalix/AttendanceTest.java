/*
 * Robolectric tests for the attendance screens: daily marking by a teacher, the monthly report and
 * its export, the student's calendar and the month-wise totals. Each test seeds marks through the
 * same UpdateAttendanceData call the screens use and adds events straight into the shared state.
 * It then signs in as a fixed user, drives the views, and polls with TestSupport.waitFor until the
 * asynchronous replies arrive. The attendance and events lists are snapshotted before each test
 * and put back after it, so no records carry over between tests.
 */
package com.torlalix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stacktips.view.CustomCalAttendance;
import com.torlalix.activity.PTStudentAttendanceDetailActivity;
import com.torlalix.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.text;
import static com.torlalix.TimeTableTest.pick;
import static com.torlalix.TimeTableTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Shared server, called directly to seed marks outside any screen.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * The day-month-year pattern the screens display and the seeding payload sends.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private JsonArray savedAttendance;
    private JsonArray savedEvents;

    @Before
    public void saveState() {
        // Deep copies, because tests mutate the live arrays, and putting back the same objects
        // would restore nothing.
        savedAttendance = TestSupport.state().list("attendance").deepCopy();
        savedEvents = TestSupport.state().list("events").deepCopy();
        // Events start empty, so only the holidays a test adds appear.
        TestSupport.state().root().add("events", new JsonArray());
    }

    @After
    public void restoreState() {
        // add replaces each list with its snapshot, dropping anything the test added.
        TestSupport.state().root().add("attendance", savedAttendance);
        TestSupport.state().root().add("events", savedEvents);
    }

    @Test
    public void teacherMarksTodayAndAnotherDayIsReadOnly() {
        LocalDate past = LocalDate.now().minusDays(3);
        // A past evening absence for Aarav, user 3, to check read-only mode later.
        submit("1", past, "Evening", "3", true);
        TestSupport.signIn("TE1001");
        PTAttendanceActivity screen = Robolectric.buildActivity(PTAttendanceActivity.class,
                new Intent().putExtra("className", "V-A").putExtra("classId", "1")).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerRollNoTable);
        RecyclerView absent = screen.findViewById(R.id.recyclerAbsentList);
        // Rolls 1 and 2 of V-A. Today's date is preselected, and the absent card stays hidden
        // until someone is marked.
        TestSupport.waitFor(() -> texts(grid).equals(Arrays.asList("1", "2")));
        assertEquals(DATE.format(LocalDate.now()), text(screen, R.id.textSelectDate));
        assertEquals(View.GONE, screen.findViewById(R.id.cardAbsentList).getVisibility());

        // Tapping roll 2 marks Kabir absent and lists him with his name.
        grid.getChildAt(1).findViewById(R.id.textRollno).performClick();
        TestSupport.waitFor(() -> texts(absent).equals(Arrays.asList("2", "Kabir Khan")));
        // The call row opens the dialer with the number filled in rather than placing a call.
        absent.getChildAt(0).findViewById(R.id.ly_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822222222", dial.getDataString());

        // Saving today's morning session stores Kabir, user 5, as absent and Aarav, user 3, as
        // present.
        screen.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "Attendance saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", absentMark("5", LocalDate.now(), "Morning"));
        assertEquals("false", absentMark("3", LocalDate.now(), "Morning"));

        // Switching to the evening session loads today's evening marks, of which there are none,
        // so the card hides.
        screen.findViewById(R.id.evening__).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.cardAbsentList).getVisibility() == View.GONE);

        // The past date shows the seeded evening absence but hides the submit button and
        // calender_card, so past days are read-only.
        pickDate(screen, past);
        TestSupport.waitFor(() -> texts(absent).equals(Arrays.asList("1", "Aarav Sharma")));
        assertEquals(DATE.format(past), text(screen, R.id.textSelectDate));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.calender_card).getVisibility());

        // Returning to today brings editing back, with no evening absences yet.
        pickDate(screen, LocalDate.now());
        TestSupport.waitFor(() -> screen.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.calender_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cardAbsentList).getVisibility());
    }

    @Test
    public void reportShowsTheClassMonthAndExportsTheChosenClass() throws Exception {
        // The marks and the holiday fall in the current month, so the month spinner can select
        // them.
        YearMonth month = YearMonth.now();
        String monthName = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        LocalDate second = month.atDay(2);
        // Day 3, or day 4 when day 3 is a Sunday, since a Sunday cell shows S rather than the
        // holiday's H.
        LocalDate holiday = month.atDay(month.atDay(3).getDayOfWeek() == DayOfWeek.SUNDAY ? 4 : 3);
        // Only this mark belongs to V-A's morning report; the next one is for another class and
        // session and must not show.
        submit("1", second, "Morning", "5", true);
        submit("2", second, "Evening", "6", true);
        addEvent("holiday", holiday, holiday, "Founders' Day");
        TestSupport.signIn("TE1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTAttendanceReportAtivity.class).putExtra("className", "V-A").putExtra("classId", "1");
        PTAttendanceReportAtivity screen = Robolectric.buildActivity(PTAttendanceReportAtivity.class, intent).setup().get();
        Spinner months = screen.findViewById(R.id.spinnerMonth);
        // Thirteen entries: a prompt plus twelve months.
        TestSupport.waitFor(() -> months.getCount() == 13);
        assertEquals("Please select month", ShadowToast.getTextOfLatestToast());
        assertEquals("V-A", ((Spinner) screen.findViewById(R.id.spinnerClass)).getSelectedItem());
        assertEquals(String.valueOf(month.getYear()), ((Spinner) screen.findViewById(R.id.spinnerYear)).getSelectedItem());

        pick(screen, R.id.spinnerMonth, monthName);
        RecyclerView report = screen.findViewById(R.id.recyclerViewReport);
        TestSupport.waitFor(() -> screen.findViewById(R.id.textExportExcel).getVisibility() == View.VISIBLE);
        TableLayout table = report.getChildAt(0).findViewById(R.id.tableAttendanceReport);
        // A header row plus one row for each of the two students.
        assertEquals(3, table.getChildCount());
        // The holder bound again, as when the list scrolls back, shows the table once.
        RecyclerView.Adapter adapter = report.getAdapter();
        adapter.onBindViewHolder(report.getChildViewHolder(report.getChildAt(0)), 0);
        assertEquals(3, table.getChildCount());
        List<String> aarav = texts(table.getChildAt(1));
        List<String> kabir = texts(table.getChildAt(2));
        // Each row holds the roll, the name, then one cell per day of the month.
        assertEquals(month.lengthOfMonth() + 2, aarav.size());
        assertEquals(Arrays.asList("1", "Aarav Sharma"), aarav.subList(0, 2));
        assertEquals(Arrays.asList("2", "Kabir Khan"), kabir.subList(0, 2));
        // Day d sits at index d + 1, so day 2 is index 3. Aarav was present there and shows "-",
        // or S on a Sunday.
        assertEquals(second.getDayOfWeek() == DayOfWeek.SUNDAY ? "S" : "-", aarav.get(2 + 1));
        // Kabir's seeded morning absence on day 2.
        assertEquals("A", kabir.get(2 + 1));
        // The holiday's cell shows H.
        assertEquals("H", aarav.get(holiday.getDayOfMonth() + 1));

        // Changing the class reloads the report for V-B with the same month.
        pick(screen, R.id.spinnerClass, "V-B");
        TestSupport.waitFor(() -> texts(report).contains("Zoya Khan"));
        screen.findViewById(R.id.textExportExcel).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // The export goes through DownloadManager as exactly one request.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(screen.downloadId));
        // V-B is ClassId 2, and the query carries the month as a number, not a name.
        String url = Config.ATTENDANCE_REPORT_URL + "?SchoolId=1&ClassId=2&Month=" + month.getMonthValue() + "&Year=" + month.getYear();
        assertEquals(url, request.getUri().toString());
        // The saved file name carries the class name and the month name.
        assertTrue(request.getDestination().toString(), request.getDestination().toString().endsWith("_V-B_" + monthName + "_Report.xls"));

        // With no class chosen, picking a month toasts instead of loading.
        pick(screen, R.id.spinnerClass, "Select Class");
        pick(screen, R.id.spinnerMonth, "January");
        assertEquals("Please select class", ShadowToast.getTextOfLatestToast());
        // Changing the session without a class still leaves the report hidden once the progress
        // dialog closes.
        pick(screen, R.id.spinnerSession, "Evening");
        TestSupport.waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals(View.GONE, report.getVisibility());
    }

    @Test
    public void theYearPickedBeforeTheMonthIsTheOneSent() {
        TestSupport.signIn("TE1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTAttendanceReportAtivity.class).putExtra("className", "V-A").putExtra("classId", "1");
        PTAttendanceReportAtivity screen = Robolectric.buildActivity(PTAttendanceReportAtivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerMonth)).getCount() == 13);
        // The year is picked first and the month second, and the export URL must carry that year
        // rather than the current one.
        String lastYear = String.valueOf(YearMonth.now().getYear() - 1);
        pick(screen, R.id.spinnerYear, lastYear);
        pick(screen, R.id.spinnerMonth, "January");
        TestSupport.waitFor(() -> screen.findViewById(R.id.textExportExcel).getVisibility() == View.VISIBLE);
        assertTrue(screen.file_url, screen.file_url.endsWith("&Month=1&Year=" + lastYear));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w412dp-h915dp")
    public void studentSeesMarksPerSessionAndMonthWithTheMonthsHolidays() {
        LocalDate today = LocalDate.now();
        // Day 10 of last month, a day every month has.
        LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(10);
        // Today's morning is absent. Last month is present in the morning and absent in the
        // evening, so the session toggle flips that day's mark.
        submit("1", today, "Morning", "5", true);
        submit("1", lastMonth, "Morning", "5", false);
        submit("1", lastMonth, "Evening", "5", true);
        // A one-day holiday today, which the event list shows with the same from and to date.
        addEvent("holiday", today, today, "Winter break");
        TestSupport.signIn("ST1003");
        STAttendanceActivity screen = Robolectric.buildActivity(STAttendanceActivity.class).setup().get();
        CustomCalAttendance calendar = screen.findViewById(R.id.calendarEvent);
        // Each day cell's content description is its date plus a mark, A for absent and P for
        // present.
        TestSupport.waitFor(() -> (DATE.format(today) + " A").equals(day(calendar, today)));
        RecyclerView events = screen.findViewById(R.id.recyclerEventList);
        TestSupport.waitFor(() -> !texts(events).isEmpty());
        assertEquals(Arrays.asList(DATE.format(today) + " To " + DATE.format(today) + " (Holiday)", "Winter break"), texts(events));

        // The previous-month control is found by its content description.
        view(calendar, "Previous month").performClick();
        TestSupport.waitFor(() -> (DATE.format(lastMonth) + " P").equals(day(calendar, lastMonth)));
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        // After the second radio button is clicked, the same day shows the evening absence.
        TestSupport.waitFor(() -> (DATE.format(lastMonth) + " A").equals(day(calendar, lastMonth)));
    }

    @Test
    public void monthWiseAttendanceTotalsTheStoredDays() {
        // Adds one present November day to the marks already stored for user 5.
        submit("1", LocalDate.of(2026, 11, 16), "Morning", "5", false);
        TestSupport.signIn("PR1001");
        PTStudentAttendanceDetailActivity screen = Robolectric.buildActivity(PTStudentAttendanceDetailActivity.class,
                new Intent().putExtra("title", "Kabir Khan").putExtra("userId", "5").putExtra("classId", "1")).setup().get();
        TableLayout table = screen.findViewById(R.id.tableResult);
        // A header row, one row per month and a total row.
        TestSupport.waitFor(() -> table.getChildCount() == 4);
        assertEquals("Kabir Khan", screen.getSupportActionBar().getTitle());
        // The total sums the month rows: 2 + 0 absences, and 2 + 1 obtained out of 4 + 1, so 3 of
        // 5 gives 60%.
        assertEquals(Arrays.asList("Month", "Absent", "Obtain/Total", "%", "October", "2", "2/4", "50%",
                "November", "0", "1/1", "100%", "Total", "2", "3/5", "60%"), texts(table));

        // A student with no stored marks gets a toast instead of a table.
        Robolectric.buildActivity(PTStudentAttendanceDetailActivity.class,
                new Intent().putExtra("title", "Diya Sharma").putExtra("userId", "4").putExtra("classId", "3")).setup();
        TestSupport.waitFor(() -> "No attendance recorded yet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheMonthWiseScreenBeforeItsReplyClosesTheDialog() {
        TestSupport.signIn("PR1001");
        // The stand-in answers only once the lock is released, after the screen is gone.
        synchronized (TestSupport.state()) {
            ActivityController<PTStudentAttendanceDetailActivity> screen = Robolectric.buildActivity(
                    PTStudentAttendanceDetailActivity.class, new Intent().putExtra("userId", "5")).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Destroying the screen must close the dialog itself, since no reply arrives to close
            // it.
            screen.pause().stop().destroy();
            assertFalse(progress.isShowing());
        }
    }

    /** Posts one student's mark as the teacher's attendance screen does (UpdateAttendanceData). */
    private static void submit(String classId, LocalDate date, String session, String userId, boolean absent) {
        // One DataList item, in which IsAbsent travels as the string "true" or "false".
        JsonObject entry = new JsonObject();
        entry.addProperty("AttId", "");
        entry.addProperty("UserId", userId);
        entry.addProperty("IsAbsent", String.valueOf(absent));
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject data = new JsonObject();
        data.addProperty("SchoolId", "1");
        data.addProperty("ClassId", classId);
        data.addProperty("Date", DATE.format(date));
        data.addProperty("type", session);
        data.add("DataList", list);
        // Sent straight to the server, with the payload as a JSON string under the Data key.
        JsonObject reply = (JsonObject) SERVER.call("UpdateAttendanceData", Collections.singletonMap("Data", data.toString()));
        // Fails the test at once if seeding is rejected.
        assertEquals("Attendance saved", State.str(reply, "Message"));
    }

    private static void addEvent(String type, LocalDate from, LocalDate to, String description) {
        JsonObject event = new JsonObject();
        // A fresh id from the state, so added events do not clash with existing ones.
        event.addProperty("Id", TestSupport.state().newId());
        event.addProperty("SchoolId", "1");
        event.addProperty("Type", type);
        event.addProperty("FromDate", DATE.format(from));
        event.addProperty("ToDate", DATE.format(to));
        event.addProperty("Description", description);
        // Added straight to the shared state, without an API call.
        TestSupport.state().list("events").add(event);
    }

    private static String absentMark(String userId, LocalDate date, String session) {
        // Returns the IsAbsent string, "true" or "false", of the record matching user, date and
        // session.
        return State.str(TestSupport.state().get("attendance", "No mark", "UserId", userId, "Date", DATE.format(date), "Type", session), "IsAbsent");
    }

    private static void pickDate(PTAttendanceActivity screen, LocalDate date) {
        screen.findViewById(R.id.textSelectDate).performClick();
        // The date field opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker has closed before the caller checks the reload.
        TestSupport.waitFor(() -> !picker.isShowing());
    }

    private static String day(CustomCalAttendance calendar, LocalDate date) {
        // Calendar cells are found by their formatted date as content description.
        return String.valueOf(view(calendar, DATE.format(date)).getContentDescription());
    }

    private static View view(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one match is required, and a failure reports the searched description as its
        // message.
        assertEquals(description, 1, found.size());
        return found.get(0);
    }
}
