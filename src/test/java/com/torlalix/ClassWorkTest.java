/*
 * Robolectric tests for class-work screens that sign in through TestSupport, open each activity
 * with start, act on its views and pickers, and compare both what is shown and the records in
 * state(). keepState snapshots the subjects, examSchedules, homework, events and gallery arrays
 * before each test, and restoreState empties each array in place and refills it from its snapshot
 * afterwards, so edits made by one test do not reach the next. Many checks read a toast through
 * toastAfter, which resets the toast shadow before acting. Dates come from day and monthDay
 * relative to the current clock, so expectations follow the day the tests run.
 */
package com.torlalix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.state;
import static com.torlalix.TestSupport.text;
import static com.torlalix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subject teachers, exam schedule, homework, the holiday/event calendar, the gallery and the syllabus,
 * on a phone-sized screen (the calendar screens' lists are below a full month grid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ClassWorkTest {
    /**
     * Its baseUrl is the prefix expected on the link of an uploaded picture.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * Names of the state arrays the tests here change; only these are snapshotted and restored.
     */
    private static final String[] WRITTEN = {"subjects", "examSchedules", "homework", "events", "gallery"};
    /**
     * One snapshot per WRITTEN entry, index-aligned with it.
     */
    private final JsonArray[] before = new JsonArray[WRITTEN.length];

    @Before
    public void keepState() {
        for (int i = 0; i < WRITTEN.length; i++) {
            // Gson's deepCopy makes the snapshot independent of later edits to the same
            // JsonObjects, which tests and screens change in place, such as TeacherName.
            before[i] = state().list(WRITTEN[i]).deepCopy();
        }
    }

    @After
    public void restoreState() {
        for (int i = 0; i < WRITTEN.length; i++) {
            JsonArray list = state().list(WRITTEN[i]);
            // Emptied and refilled in place, so every later state().list call for this name sees
            // the restored contents.
            while (list.size() > 0) {
                list.remove(0);
            }
            // The snapshot's objects become the live ones; the next keepState takes a fresh copy
            // before they can be changed.
            list.addAll(before[i]);
        }
    }

    @Test
    public void ptSubjectTeachersSavesEveryEditAndSaysWhenDone() {
        TestSupport.signIn("PR1001");
        // These are the live records of class 2, so after a save the test reads the server's
        // updated TeacherName straight from them.
        List<JsonObject> subjects = state().filter("subjects", "ClassId", "2");
        Activity screen = start(PTSubjectTeacherActivity.class, classIntent(PTSubjectTeacherActivity.class, "V-B", "2"));
        RecyclerView list = screen.findViewById(R.id.recyclerTeacher);
        // One row per subject, in the same order as the records, which the index-matched loops
        // below rely on.
        waitFor(() -> list.getChildCount() == subjects.size());
        for (int i = 0; i < subjects.size(); i++) {
            assertEquals(State.str(subjects.get(i), "SubjectName"), rowText(list, i, R.id.edtSubjectName));
            assertEquals(State.str(subjects.get(i), "TeacherName"), rowText(list, i, R.id.edtTeacherName));
        }
        // A second save must end on its own replies as well.
        for (String round : new String[]{"A", "B"}) {
            for (int i = 0; i < subjects.size(); i++) {
                ((EditText) row(list, i).findViewById(R.id.edtTeacherName)).setText("Teacher " + round + i);
            }
            // Each round waits for the toast and then finds every record holding that round's
            // name, e.g. Teacher A0 and Teacher A1 in round A.
            assertEquals("Subject teachers saved", toastAfter(() -> screen.findViewById(R.id.btnSave).performClick()));
            for (int i = 0; i < subjects.size(); i++) {
                assertEquals("Teacher " + round + i, State.str(subjects.get(i), "TeacherName"));
            }
        }

        ((EditText) row(list, 1).findViewById(R.id.edtTeacherName)).setText(" ");
        // A name of one space is refused with a toast naming that row's subject, and the record
        // keeps its round B value.
        assertEquals("Please enter the teacher of " + State.str(subjects.get(1), "SubjectName"),
                toastAfter(() -> screen.findViewById(R.id.btnSave).performClick()));
        assertEquals("Teacher B1", State.str(subjects.get(1), "TeacherName"));

        String error = screen.getString(R.string.api_error);
        // With the save endpoint down the generic api_error text is toasted, and the screen's
        // progress dialog must not be left showing.
        TestSupport.whileDown("EditSubjectTeacher", () -> assertEquals(error, toastAfter(() -> screen.findViewById(R.id.btnSave).performClick())));
        assertFalse(((PTSubjectTeacherActivity) screen).progressDialog.isShowing());
        // The load failing when the screen opens gives the same error toast, so start is wrapped
        // in toastAfter.
        TestSupport.whileDown("SubjectTeacherBySchoolId", () -> assertEquals(error,
                toastAfter(() -> start(PTSubjectTeacherActivity.class, classIntent(PTSubjectTeacherActivity.class, "V-B", "2")))));
    }

    @Test
    public void studentSeesSubjectTeachersOfTheClass() {
        TestSupport.signIn("ST1001");
        // The student screen gets no extras; its rows are expected to match class 1's subjects,
        // the signed-in student's class.
        Activity screen = start(STTeacherActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerTeacher);
        List<JsonObject> subjects = state().filter("subjects", "ClassId", "1");
        // The list holds one more child than there are subjects, and subject i sits at position i
        // + 1.
        waitFor(() -> list.getChildCount() == subjects.size() + 1);
        for (int i = 0; i < subjects.size(); i++) {
            assertEquals(State.str(subjects.get(i), "SubjectName"), rowText(list, i + 1, R.id.textSubjectName));
            assertEquals(State.str(subjects.get(i), "TeacherName"), rowText(list, i + 1, R.id.textTeacherName));
        }
    }

    @Test
    public void ptExamScheduleChangeIsStoredAndStudentsSeeIt() {
        TestSupport.signIn("PR1001");
        Activity screen = start(PTExamScheduleActivity.class, classIntent(PTExamScheduleActivity.class, "V-A", "1"));
        RecyclerView list = screen.findViewById(R.id.recyclerExamSchedule);
        EditText examName = screen.findViewById(R.id.edtExamName);
        // The live record for SubjectId 11, whose fields change in place after the save.
        JsonObject maths = state().find("examSchedules", "SubjectId", "11");
        // Four children with Mathematics at position 1, the row edited below.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(State.str(maths, "ExamName"), examName.getText().toString());
        assertEquals("Mathematics", rowText(list, 1, R.id.textSubjectName));
        assertEquals(State.str(maths, "Date"), rowText(list, 1, R.id.textDateName));

        // A date 120 days ahead in dd-MM-yyyy, the format pickDate parses.
        String date = day(120);
        row(list, 1).findViewById(R.id.textDateName).performClick();
        pickDate(date);
        examName.setText("Final Examination");
        row(list, 1).findViewById(R.id.textTimeStart).performClick();
        pickTime(10, 0);
        // An end of 9:30 before the 10:00 start is refused by toast; the end is picked again next.
        assertEquals(screen.getString(R.string.err_time_exam_time), toastAfter(() -> {
            row(list, 1).findViewById(R.id.textTimeEnd).performClick();
            pickTime(9, 30);
        }));
        row(list, 1).findViewById(R.id.textTimeEnd).performClick();
        pickTime(13, 0);
        assertEquals(date, rowText(list, 1, R.id.textDateName));
        assertEquals("10:00 AM", rowText(list, 1, R.id.textTimeStart));
        assertEquals("1:00 PM", rowText(list, 1, R.id.textTimeEnd));
        // The exam name typed once is stored on every schedule row of class 1, not only on the
        // edited subject, as the loop below checks.
        assertEquals("Exam schedule saved", toastAfter(() -> screen.findViewById(R.id.btnSubmit).performClick()));
        assertEquals(date, State.str(maths, "Date"));
        assertEquals("10:00 AM", State.str(maths, "FromTime"));
        assertEquals("1:00 PM", State.str(maths, "ToTime"));
        for (JsonObject row : state().filter("examSchedules", "ClassId", "1")) {
            assertEquals("Final Examination", State.str(row, "ExamName"));
        }

        TestSupport.signIn("ST1001");
        Activity student = start(STExamScheduleActivity.class, new Intent());
        RecyclerView table = student.findViewById(R.id.recyclerTimeTable);
        waitFor(() -> table.getChildCount() == 4);
        // examName sits outside the list, so it is read from the window's decor view.
        assertEquals("Final Examination", text(student.getWindow().getDecorView(), R.id.examName));
        assertEquals("Mathematics", rowText(table, 1, R.id.textSubjectName));
        assertEquals(date, rowText(table, 1, R.id.textDateName));
        // The student row joins the stored FromTime and ToTime with a spaced hyphen.
        assertEquals("10:00 AM - 1:00 PM", rowText(table, 1, R.id.textTime));
    }

    @Test
    public void ptHomeworkIsStoredForTheDayStudentsSeeItAndPastDaysAreReadOnly() {
        TestSupport.signIn("PR1001");
        // student false opens the editable form; the student screen below passes true.
        Intent intent = classIntent(HomeworkAssignmentActivity.class, "V-A", "1").putExtra("student", false);
        Activity screen = start(HomeworkAssignmentActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View submit = screen.findViewById(R.id.btnSubmit);
        String yesterday = day(-1);
        // The maths homework stored for yesterday, read before the screen shows it.
        String pastMaths = State.str(state().find("homework", "SubjectId", "11", "Date", yesterday), "SubjectDescription");
        waitFor(() -> list.getChildCount() == 3);

        screen.findViewById(R.id.edtDate).performClick();
        pickDate(yesterday);
        // The row count stays 3 across days, so the wait also checks row 0's text to know the list
        // has been refreshed for the picked day.
        waitFor(() -> list.getChildCount() == 3 && rowText(list, 0, R.id.edtDetails).equals(pastMaths));
        // A past day hides submit and disables the details field, so old homework can be read but
        // not changed.
        assertEquals(View.GONE, submit.getVisibility());
        assertFalse(row(list, 0).findViewById(R.id.edtDetails).isEnabled());

        screen.findViewById(R.id.edtDate).performClick();
        pickDate(day(0));
        waitFor(() -> list.getChildCount() == 3 && submit.getVisibility() == View.VISIBLE);
        assertTrue(row(list, 0).findViewById(R.id.edtDetails).isEnabled());
        assertEquals("Mathematics", rowText(list, 0, R.id.edtSubject));
        ((EditText) row(list, 0).findViewById(R.id.edtDetails)).setText("Exercise 5.1, all questions");
        assertEquals("Homework saved", toastAfter(submit::performClick));
        // Checked with contains, and the student row below with trim, so the stored text need not
        // equal the field exactly.
        assertTrue(State.str(state().find("homework", "SubjectId", "11", "Date", day(0)), "SubjectDescription")
                .contains("Exercise 5.1, all questions"));

        TestSupport.signIn("ST1001");
        Activity student = start(STHomeworkAssignmentActivity.class, new Intent().putExtra("student", true));
        RecyclerView homework = student.findViewById(R.id.recyclerView);
        // The student sees only subjects with homework for today: two rows, maths first and then
        // science.
        waitFor(() -> homework.getChildCount() == 2);
        assertEquals("Mathematics", rowText(homework, 0, R.id.edtSubject));
        assertEquals("Exercise 5.1, all questions", rowText(homework, 0, R.id.edtDetails).trim());
        assertEquals("Science", rowText(homework, 1, R.id.edtSubject));
        student.findViewById(R.id.edtDate).performClick();
        pickDate(yesterday);
        waitFor(() -> homework.getChildCount() == 2 && rowText(homework, 0, R.id.edtDetails).equals(pastMaths));
        // A day with no homework toasts its date and leaves the list empty.
        assertEquals("No homework for " + day(1), toastAfter(() -> {
            student.findViewById(R.id.edtDate).performClick();
            pickDate(day(1));
        }));
        assertEquals(0, homework.getChildCount());
    }

    @Test
    public void ptHomeworkSaysWhenItCannotLoadOrHasNothingToSave() {
        TestSupport.signIn("PR1001");
        String error = RuntimeEnvironment.getApplication().getString(R.string.api_error);
        // The Assignment endpoint fails for the length of the action, so opening the screen toasts
        // api_error.
        TestSupport.whileDown("Assignment", () -> assertEquals(error, toastAfter(() -> start(HomeworkAssignmentActivity.class,
                classIntent(HomeworkAssignmentActivity.class, "V-A", "1").putExtra("student", false)))));
        // Subjects 31, 32 and 33 are removed before class 3 is opened so the form has nothing to
        // save; restoreState puts them back after the test.
        state().list("subjects").remove(state().find("subjects", "SubjectId", "31"));
        state().list("subjects").remove(state().find("subjects", "SubjectId", "32"));
        state().list("subjects").remove(state().find("subjects", "SubjectId", "33"));
        HomeworkAssignmentActivity screen = start(HomeworkAssignmentActivity.class, classIntent(HomeworkAssignmentActivity.class, "VI-A", "3").putExtra("student", false));
        // dialog is the screen's loading dialog; waiting for it to close means the load ended
        // before submit is clicked.
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals(error, toastAfter(() -> screen.findViewById(R.id.btnSubmit).performClick()));
        // The refused submit must not leave the loading dialog showing.
        assertFalse(screen.dialog.isShowing());
    }

    @Test
    public void ptCalendarAddsEditsAndDeletesAndTheStudentCalendarFollows() {
        TestSupport.signIn("PR1001");
        Activity screen = start(PTEventCalenderActivity.class, new Intent().putExtra("title", "Event Calendar"));
        RecyclerView list = screen.findViewById(R.id.recyclerEventList);
        View calendar = screen.findViewById(R.id.calendarEvent);
        String from = monthDay(0, 22);
        String to = monthDay(0, 23);
        // Inter-school quiz is an event of this month; its row appearing shows the month has
        // loaded.
        waitFor(() -> rowTexts(list, R.id.textEvent).contains("Inter-school quiz"));
        // Each calendar cell's content description is its date, followed by holiday or event when
        // the day has one; cell matches on that prefix.
        assertEquals(monthDay(0, 10) + " event", cell(calendar, monthDay(0, 10)).getContentDescription());

        // Tapping a day opens the form as the latest dialog; saving it empty is refused with
        // err_enter_from_date, and with dates but no text with err_enter_description.
        cell(calendar, from).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.err_enter_from_date), toastAfter(() -> form.findViewById(R.id.btnSave).performClick()));
        // linearHoliday sets the entry's type; it is stored as holiday and the list row ends with
        // (Holiday).
        form.findViewById(R.id.linearHoliday).performClick();
        form.findViewById(R.id.textFromDate).performClick();
        pickDate(from);
        form.findViewById(R.id.textToDate).performClick();
        pickDate(to);
        assertEquals(screen.getString(R.string.err_enter_description), toastAfter(() -> form.findViewById(R.id.btnSave).performClick()));
        ((EditText) form.findViewById(R.id.edtDes)).setText("Winter carnival");
        form.findViewById(R.id.btnSave).performClick();
        // A list row reads from To to followed by the type in parentheses.
        waitFor(() -> rowTexts(list, R.id.textDate).contains(from + " To " + to + " (Holiday)"));
        JsonObject added = state().find("events", "Description", "Winter carnival");
        assertEquals("holiday", State.str(added, "Type"));
        assertEquals(from, State.str(added, "FromDate"));
        assertEquals(to, State.str(added, "ToDate"));
        // The holiday mark covers the last day of the range as well as the first.
        assertEquals(to + " holiday", cell(calendar, to).getContentDescription());

        cell(calendar, to).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Tapping a day that has an entry opens the form filled with its description.
        assertEquals("Winter carnival", text(edit.getWindow().getDecorView(), R.id.edtDes));
        edit.findViewById(R.id.linearEvent).performClick();
        ((EditText) edit.findViewById(R.id.edtDes)).setText("Winter carnival and fair");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> rowTexts(list, R.id.textDate).contains(from + " To " + to + " (Event)"));
        // The edit updates the same record, and added is that live object, so its Description and
        // Type change in place.
        assertEquals("Winter carnival and fair", State.str(added, "Description"));
        assertEquals("event", State.str(added, "Type"));
        assertEquals(from + " event", cell(calendar, from).getContentDescription());

        TestSupport.signIn("ST1001");
        Activity student = start(STHolidaysEventCalendarActivity.class, new Intent());
        RecyclerView studentList = student.findViewById(R.id.recyclerEventList);
        waitFor(() -> rowTexts(studentList, R.id.textEvent).contains("Winter carnival and fair"));
        // The student calendar reads the same events, so the edit and its event mark show there
        // too.
        assertEquals(to + " event", cell(student.findViewById(R.id.calendarEvent), to).getContentDescription());

        cell(calendar, from).performClick();
        // The delete icon sits in the dialog the tap opens.
        assertEquals("Removed from the calendar", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete).performClick()));
        waitFor(() -> !rowTexts(list, R.id.textEvent).contains("Winter carnival and fair"));
        assertNull(state().find("events", "Id", State.str(added, "Id")));
        // After the delete the from day's cell goes back to the bare date.
        assertEquals(from, cell(calendar, from).getContentDescription());
    }

    @Test
    public void ptCalendarOpenedOfflineLoadsAMonthOnceOnlineAndShowsServerErrors() {
        TestSupport.signIn("PR1001");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be put back after the screen opens offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        PTNoticesTest.goOffline();
        PTEventCalenderActivity screen = start(PTEventCalenderActivity.class, new Intent().putExtra("title", "Event Calendar"));
        RecyclerView list = screen.findViewById(R.id.recyclerEventList);
        View calendar = screen.findViewById(R.id.calendarEvent);
        // The network returns only after setup, so the first load is expected to happen when the
        // month changes.
        shadowOf(network).setActiveNetworkInfo(online);
        find(calendar, "Next month").performClick();
        waitFor(() -> rowTexts(list, R.id.textEvent).contains("Mid-term break"));
        // After the month loads, the loading dialog is expected to be closed.
        assertFalse(screen.dialog.isShowing());

        String error = screen.getString(R.string.api_error);
        cell(calendar, monthDay(1, 22)).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.textFromDate).performClick();
        pickDate(monthDay(1, 22));
        form.findViewById(R.id.textToDate).performClick();
        pickDate(monthDay(1, 22));
        ((EditText) form.findViewById(R.id.edtDes)).setText("Science exhibition");
        // whileDown fails one endpoint for its action; each failure toasts api_error and must not
        // leave the loading dialog showing.
        TestSupport.whileDown("AddEvent", () -> assertEquals(error, toastAfter(() -> form.findViewById(R.id.btnSave).performClick())));
        assertFalse(screen.dialog.isShowing());
        cell(calendar, monthDay(1, 14)).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete);
        TestSupport.whileDown("DeleteEvent", () -> assertEquals(error, toastAfter(delete::performClick)));
        assertFalse(screen.dialog.isShowing());
        TestSupport.whileDown("EventCalendar", () -> assertEquals(error, toastAfter(() -> find(calendar, "Next month").performClick())));
        // The failed add stored nothing, and Mid-term break is still stored after the failed
        // delete.
        assertNull(state().find("events", "Description", "Science exhibition"));
        assertNotNull(state().find("events", "Description", "Mid-term break"));
    }

    @Test
    public void studentCalendarShowsTheMonthByTypeAndLoadsAnotherMonth() {
        TestSupport.signIn("ST1001");
        Activity screen = start(STHolidaysEventCalendarActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerEventList);
        View calendar = screen.findViewById(R.id.calendarEvent);
        waitFor(() -> rowTexts(list, R.id.textEvent).contains("Inter-school quiz"));
        // A two-day holiday shows in the list as one from To to row.
        assertTrue(rowTexts(list, R.id.textDate).contains(monthDay(0, 2) + " To " + monthDay(0, 3) + " (Holiday)"));
        assertEquals(monthDay(0, 3) + " holiday", cell(calendar, monthDay(0, 3)).getContentDescription());
        assertEquals(monthDay(0, 10) + " event", cell(calendar, monthDay(0, 10)).getContentDescription());

        // The holiday filter drops events from both the list and the calendar, where the day-10
        // cell loses its event suffix.
        screen.findViewById(R.id.linearHoliday).performClick();
        waitFor(() -> rowTexts(list, R.id.textEvent).contains("Foundation day holiday"));
        assertFalse(rowTexts(list, R.id.textEvent).contains("Inter-school quiz"));
        assertEquals(monthDay(0, 10), cell(calendar, monthDay(0, 10)).getContentDescription());

        // The next month loads with the holiday filter still chosen: Mid-term break shows and
        // Annual sports meet does not.
        find(calendar, "Next month").performClick();
        waitFor(() -> rowTexts(list, R.id.textEvent).contains("Mid-term break"));
        assertFalse(rowTexts(list, R.id.textEvent).contains("Annual sports meet"));
        assertEquals(monthDay(1, 14) + " holiday", cell(calendar, monthDay(1, 14)).getContentDescription());
    }

    @Test
    public void ptGalleryUploadsOpensAndDeletesPictures() {
        TestSupport.signIn("PR1001");
        // Camera permission is granted first so the fab can start the picture chooser without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = start(PTGalleryActivity.class, new Intent());
        RecyclerView grid = screen.findViewById(R.id.recyclerGallery);
        // count is the number of school 1's pictures; an upload lands at position count, the end
        // of the grid.
        int count = state().filter("gallery", "SchoolId", "1").size();
        waitFor(() -> grid.getChildCount() == count);

        // A blank title is refused by toast; a real title is uploaded.
        assertEquals("Please enter a title for the picture", toastAfter(() -> upload(screen, " ")));
        assertEquals("Picture uploaded", toastAfter(() -> upload(screen, "Art exhibition")));
        waitFor(() -> grid.getChildCount() == count + 1);
        JsonObject added = state().find("gallery", "ImageTitle", "Art exhibition");
        // The stored Image link is expected under the server's images path.
        assertTrue(State.str(added, "Image").startsWith(SERVER.baseUrl() + "images/"));

        row(grid, count).findViewById(R.id.imgGallery).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), open.getComponent().getClassName());
        ViewPager pager = start(FullImageViewActivity.class, open).findViewById(R.id.viewPager);
        // The full view opens on the tapped picture's index.
        assertEquals(count, pager.getCurrentItem());
        assertEquals("Art exhibition", shownTitle(pager));

        assertEquals("Picture deleted", toastAfter(() -> row(grid, count).findViewById(R.id.img_delete).performClick()));
        waitFor(() -> grid.getChildCount() == count);
        // After the delete toast the grid shrinks back and the record is gone from the server.
        assertNull(state().find("gallery", "Id", State.str(added, "Id")));
    }

    @Test
    public void ptGalleryDeletesTappedTogetherTakeOffTheirOwnPictures() throws InterruptedException {
        TestSupport.signIn("PR1001");
        PTGalleryActivity screen = start(PTGalleryActivity.class, new Intent());
        RecyclerView grid = screen.findViewById(R.id.recyclerGallery);
        List<JsonObject> pictures = state().filter("gallery", "SchoolId", "1");
        waitFor(() -> grid.getChildCount() == pictures.size());
        // The second delete is tapped once the first is answered, before that reply is handled.
        row(grid, 0).findViewById(R.id.img_delete).performClick();
        // Waits at most 250 × 20 ms, about five seconds, for the server to drop the first picture,
        // then 200 ms more before the second tap.
        for (int i = 0; i < 250 && state().list("gallery").contains(pictures.get(0)); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        row(grid, 1).findViewById(R.id.img_delete).performClick();
        waitFor(() -> grid.getChildCount() == pictures.size() - 2);
        // Each delete removed its own picture: after two deletes, the first remaining entry is the
        // third stored picture.
        assertEquals(State.str(pictures.get(2), "Id"), screen.galleryList.get(0).getId());
        // With the delete endpoint down, the tap toasts api_error and the one remaining entry
        // stays in galleryList.
        TestSupport.whileDown("DeleteGallery", () -> assertEquals(screen.getString(R.string.api_error),
                toastAfter(() -> row(grid, 0).findViewById(R.id.img_delete).performClick())));
        assertEquals(1, screen.galleryList.size());
    }

    @Test
    public void studentGalleryOpensAPictureFullScreenAndSwipesToTheNext() {
        TestSupport.signIn("ST1001");
        Activity screen = start(STSchoolGalleryActivity.class, new Intent());
        RecyclerView grid = screen.findViewById(R.id.recyclerGallery);
        List<JsonObject> pictures = state().filter("gallery", "SchoolId", "1");
        waitFor(() -> grid.getChildCount() == pictures.size());

        row(grid, 1).findViewById(R.id.imgGallery).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), open.getComponent().getClassName());
        ViewPager pager = start(FullImageViewActivity.class, open).findViewById(R.id.viewPager);
        // The pager opens on the tapped index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(State.str(pictures.get(1), "ImageTitle"), shownTitle(pager));
        pager.beginFakeDrag();
        // A fake drag left by 70% of the pager's width is expected to turn to the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // Idling the main looper for a second and two computeScroll calls let the scroll settle
        // before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(State.str(pictures.get(2), "ImageTitle"), shownTitle(pager));
    }

    @Test
    public void studentSeesTheSyllabusOfTheClassOrWhyNot() {
        TestSupport.signIn("ST1001");
        Activity screen = start(STSyllabusActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerSyllabus);
        List<JsonObject> subjects = state().filter("subjects", "ClassId", "1");
        waitFor(() -> list.getChildCount() == subjects.size());
        for (int i = 0; i < subjects.size(); i++) {
            assertEquals(State.str(subjects.get(i), "SubjectName"), rowText(list, i, R.id.textSubjectName));
            // Each subject's row shows the syllabus record matched by its SubjectId.
            assertEquals(State.str(state().find("syllabus", "SubjectId", State.str(subjects.get(i), "SubjectId")), "Description"),
                    rowText(list, i, R.id.textSyllabus));
        }

        TestSupport.signIn("ST1002");
        // The second student's class has no syllabus, so opening the screen toasts instead.
        assertEquals("No syllabus found for this class", toastAfter(() -> start(STSyllabusActivity.class, new Intent())));
    }

    // ---- Helpers

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so callers can pass a bare new Intent(); setup
        // then drives it to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The extras PTStudentClassAdapter passes for a class tap. */
    private static Intent classIntent(Class<?> screen, String className, String classId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("className", className).putExtra("classId", classId);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the row is not laid out; rowText reads such a row as
        // empty instead.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view in the row at position, "" while the row is not laid out. */
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : text(holder.itemView, id);
    }

    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows attached as children are read, so entries scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** Runs the action and waits for a toast; answers its text. */
    private static String toastAfter(Runnable action) {
        // Resetting first means a toast left by earlier steps cannot meet the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets the open date picker to dd-MM-yyyy and confirms. */
    private static void pickDate(String date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] parts = date.split("-");
        // Parts are day, month and year, while updateDate takes year, zero-based month and day, so
        // month 1 becomes index 0.
        picker.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // hour is on the 24-hour clock: 13 shows as 1:00 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Picks a picture as the camera returns it, then answers the title question. */
    private static void upload(Activity screen, String title) {
        screen.findViewById(R.id.fab).performClick();
        // The fab starts an activity for a result; receiveResult returns a 16×16 bitmap under
        // data, as the camera does.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        android.support.v7.app.AlertDialog question = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(question.getWindow().getDecorView(), EditText.class)).setText(title);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The caption of the page the pager shows. */
    private static String shownTitle(ViewPager pager) {
        waitFor(() -> pager.getWidth() > 0 && !pager.isLayoutRequested());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the scroll offset is the one filling the pager;
            // neighbouring pages kept for swiping are skipped.
            if (page.getLeft() == pager.getScrollX()) {
                return text(page, R.id.textTittle);
            }
        }
        throw new AssertionError("No page shown");
    }

    /** The calendar cell of a date, dd-MM-yyyy. */
    private static View cell(View calendar, String date) {
        View cell = find(calendar, date);
        // find matches by prefix, so a date also matches a cell described as that date plus
        // holiday or event.
        if (cell == null) {
            throw new AssertionError("No cell " + date);
        }
        return cell;
    }

    /** The first view whose content description starts with text, or which is of the given class. */
    private static View find(View view, Object what) {
        CharSequence description = view.getContentDescription();
        // what is either a String matched as a description prefix or a Class matched with
        // isInstance; the search is depth-first, parent before children.
        if (what instanceof String ? description != null && description.toString().startsWith((String) what) : ((Class<?>) what).isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Today plus days, dd-MM-yyyy. */
    private static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        // add rolls month and year as needed, so -1 on the first of a month gives the previous
        // month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    /** A day of this month plus months, dd-MM-yyyy. */
    private static String monthDay(int months, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        // The day is set after the month moves; a lenient Calendar rolls a day past the month's
        // end, e.g. 31 in a 30-day month, into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Locale.US keeps the digits ASCII so the text matches the pattern pickDate splits.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }
}
