/*
 * Runs the class timetable screens against the test server: a teacher adds, edits and deletes
 * periods on PTStudentTimeTableActivity, and the student sees the result on STTimeTableActivity.
 * The tests also check the save checks and how a refused or failed delete is handled. Each test
 * signs in through TestSupport, opens a screen and drives its spinners, time pickers and row
 * buttons through helpers that idle the main looper until the server's replies have been handled.
 * The server's timetable list is copied before each test and put back after it, so periods that
 * one test adds or removes don't reach the next.
 */
package com.torlalix;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {
    /**
     * Reading the server in a static initialiser makes TestSupport start it and set the app's URL
     * properties before any test here runs.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    private JsonArray savedTimetable;

    @Before
    public void saveTimetable() {
        // A deep copy, so changes the app makes through the server to the live list don't reach
        // the saved one.
        savedTimetable = TestSupport.state().list("timetable").deepCopy();
    }

    @After
    public void restoreTimetable() {
        // Putting the saved list back under the same key replaces the live one, even when the test
        // failed midway.
        TestSupport.state().root().add("timetable", savedTimetable);
    }

    @Test
    public void teacherAddsEditsAndDeletesAPeriodAndTheStudentSeesIt() {
        TestSupport.signIn("TE1001");
        PTStudentTimeTableActivity screen = openClassTimeTable();
        Spinner days = screen.findViewById(R.id.spinnerDay);
        assertEquals(Arrays.asList("Select Day", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"), items(days));
        assertEquals(Arrays.asList("Select Subject", "Mathematics", "English", "Science"), items(screen.findViewById(R.id.spinnerSubject)));

        pick(screen, R.id.spinnerDay, "Friday");
        pick(screen, R.id.spinnerSubject, "Mathematics");
        RecyclerView periods = screen.findViewById(R.id.recyclerSubjectTime);
        // The day's periods for the chosen subject load from the server, so this waits for the
        // seeded Friday period before the form is changed.
        TestSupport.waitFor(() -> texts(periods).contains("10:45 AM - 11:30 AM"));

        setTime(screen, R.id.textTimeFrom, 14, 0);
        setTime(screen, R.id.textTimeTo, 14, 45);
        screen.findViewById(R.id.btnSave).performClick();
        // Waiting for the new row, not only for the toast, makes sure the list has reloaded after
        // the save.
        TestSupport.waitFor(() -> texts(periods).contains("2:00 PM - 2:45 PM"));
        assertEquals("Period added", ShadowToast.getTextOfLatestToast());
        // Checks the server's state and not only the screen, by looking up the stored row by
        // class, day, subject and start time.
        JsonObject added = TestSupport.state().find("timetable", "ClassId", "1", "Day", "Friday", "SubjectId", "11", "FromTime", "2:00 PM");
        assertEquals("2:45 PM", State.str(added, "ToTime"));

        // The edit button fills the form from the row, which the From label then confirms.
        clickInRow(periods, "2:00 PM - 2:45 PM", R.id.imgEdit);
        assertEquals("2:00 PM", text(screen, R.id.textTimeFrom));
        setTime(screen, R.id.textTimeTo, 15, 0);
        screen.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(() -> texts(periods).contains("2:00 PM - 3:00 PM"));
        // This passes only because find returned the live object in the server's list, which the
        // edit changed in place.
        assertEquals("3:00 PM", State.str(added, "ToTime"));
        // After a successful save the form resets its time labels to the placeholder.
        assertEquals(screen.getString(R.string.pt_select_time), text(screen, R.id.textTimeFrom));

        screen.findViewById(R.id.fab).performClick();
        RecyclerView wholeDay = screen.findViewById(R.id.recyclerAllTimeTable);
        TestSupport.waitFor(() -> screen.findViewById(R.id.cardAllTimeTable).getVisibility() == View.VISIBLE);
        // Each period gives two texts, subject then times, in the order the whole-day card shows
        // them.
        assertEquals(Arrays.asList("English", "9:00 AM - 9:45 AM", "Science", "9:45 AM - 10:30 AM",
                "Mathematics", "10:45 AM - 11:30 AM", "Mathematics", "2:00 PM - 3:00 PM"), texts(wholeDay));

        // A new sign-in only rewrites the stored preferences; the teacher's screen stays open and
        // is used again below.
        TestSupport.signIn("ST1001");
        STTimeTableActivity student = Robolectric.buildActivity(STTimeTableActivity.class).setup().get();
        Spinner studentDays = student.findViewById(R.id.spinnerDay);
        // Seven items are the placeholder plus the six days, so the days have loaded.
        TestSupport.waitFor(() -> studentDays.getCount() == 7);
        pick(student, R.id.spinnerDay, "Friday");
        RecyclerView table = student.findViewById(R.id.recyclerTimeTable);
        TestSupport.waitFor(() -> texts(table).contains("2:00 PM - 3:00 PM"));
        List<String> rows = texts(table);
        // Only the last three texts are compared, the subject, teacher and times of the added
        // period; earlier texts belong to Friday's other periods.
        assertEquals(Arrays.asList("Mathematics", "Rahul Verma", "2:00 PM - 3:00 PM"), rows.subList(rows.size() - 3, rows.size()));

        // Signs in again as the teacher before the delete, because the student's sign-in replaced
        // the stored preferences.
        TestSupport.signIn("TE1001");
        clickInRow(periods, "2:00 PM - 3:00 PM", R.id.imgDelete);
        TestSupport.waitFor(() -> !texts(periods).contains("2:00 PM - 3:00 PM"));
        assertEquals("Period deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(periods).contains("10:45 AM - 11:30 AM"));
        assertNull(TestSupport.state().find("timetable", "Id", State.str(added, "Id")));
    }

    @Test
    public void saveNeedsDaySubjectAndTimesInOrder() {
        TestSupport.signIn("TE1001");
        PTStudentTimeTableActivity screen = openClassTimeTable();
        screen.findViewById(R.id.fab).performClick();
        // Before a day is chosen, the fab shows this toast and not the whole-day card.
        assertEquals("Please select Day", ShadowToast.getTextOfLatestToast());
        // The checks run in the order day, subject, From time, To time, each one met before the
        // next message can appear.
        assertToastOnSave(screen, R.string.err_select_day);
        pick(screen, R.id.spinnerDay, "Monday");
        assertToastOnSave(screen, R.string.err_select_subject);
        pick(screen, R.id.spinnerSubject, "English");
        TestSupport.waitFor(() -> texts(screen.findViewById(R.id.recyclerSubjectTime)).contains("9:45 AM - 10:30 AM"));
        assertToastOnSave(screen, R.string.err_pt_select_from_time);
        // Tapping To before a From time is set shows an error and opens no picker.
        screen.findViewById(R.id.textTimeTo).performClick();
        assertEquals(screen.getString(R.string.err_select_from_time), ShadowToast.getTextOfLatestToast());
        setTime(screen, R.id.textTimeFrom, 13, 30);
        assertToastOnSave(screen, R.string.err_pt_select_to_time);
        // A To time before the From time is refused as soon as it is picked, and the To label goes
        // back to the placeholder.
        setTime(screen, R.id.textTimeTo, 13, 0);
        assertEquals(screen.getString(R.string.err_time_difference), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.pt_select_time), text(screen, R.id.textTimeTo));

        // 10:30 to 11:00 overlaps the seeded Monday Science period from 10:45 to 11:30, so the
        // save is refused with a toast naming that period.
        setTime(screen, R.id.textTimeFrom, 10, 30);
        setTime(screen, R.id.textTimeTo, 11, 0);
        int before = TestSupport.state().list("timetable").size();
        screen.findViewById(R.id.btnSave).performClick();
        TestSupport.waitFor(() -> "Science is set from 10:45 AM to 11:30 AM on Monday".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves the number of stored periods as it was.
        assertEquals(before, TestSupport.state().list("timetable").size());
    }

    @Test
    public void aDeleteThatFailsKeepsTheDaysPeriods() {
        TestSupport.signIn("TE1001");
        PTStudentTimeTableActivity screen = openClassTimeTable();
        pick(screen, R.id.spinnerDay, "Monday");
        pick(screen, R.id.spinnerSubject, "English");
        RecyclerView periods = screen.findViewById(R.id.recyclerSubjectTime);
        TestSupport.waitFor(() -> texts(periods).contains("9:45 AM - 10:30 AM"));
        int shown = periods.getAdapter().getItemCount();

        // Another teacher deleted it meanwhile, so the server refuses.
        TestSupport.state().list("timetable").remove(TestSupport.state().find("timetable", "ClassId", "1", "Day", "Monday", "FromTime", "9:45 AM"));
        clickInRow(periods, "9:45 AM - 10:30 AM", R.id.imgDelete);
        // The server refuses to delete a period it no longer has, and the app shows the server's
        // message.
        TestSupport.waitFor(() -> "Unknown period".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete must not remove the row from the list.
        assertEquals(shown, periods.getAdapter().getItemCount());

        // The same row is deleted again while the endpoint answers 404, which must show the
        // api_error toast and keep the row too.
        TestSupport.showsApiError("DeleteTimeTable", () -> clickInRow(periods, "9:45 AM - 10:30 AM", R.id.imgDelete));
        assertEquals(shown, periods.getAdapter().getItemCount());
    }

    /**
     * The class name and id go in as intent extras, and the wait ends once the day spinner holds
     * more than its placeholder, that is once the days have loaded.
     */
    private static PTStudentTimeTableActivity openClassTimeTable() {
        Intent intent = new Intent().putExtra("className", "V-A").putExtra("classId", "1");
        PTStudentTimeTableActivity screen = Robolectric.buildActivity(PTStudentTimeTableActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((Spinner) screen.findViewById(R.id.spinnerDay)).getCount() > 1);
        return screen;
    }

    /**
     * The toast is read without idling, so the check must run and show its toast during the click
     * itself.
     */
    private static void assertToastOnSave(PTStudentTimeTableActivity screen, int message) {
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Looks the item up by its text and fails with the spinner's items when it is absent; the
     * single waitFor idles the main looper once so the selection listener and any work it posts
     * can run.
     */
    static void pick(android.app.Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        int position = items(spinner).indexOf(item);
        assertFalse(item + " not in " + items(spinner), position < 0);
        spinner.setSelection(position);
        TestSupport.waitFor(() -> true);
    }

    /**
     * The label's click opens the picker, and the newest dialog is taken to be that picker;
     * pressing its positive button hands the time to the screen, and the wait ends once the dialog
     * is gone.
     */
    private static void setTime(PTStudentTimeTableActivity screen, int labelId, int hour, int minute) {
        screen.findViewById(labelId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !picker.isShowing());
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children, so a row scrolled out of
     * view would not be found.
     */
    private static void clickInRow(RecyclerView list, String rowText, int viewId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(rowText)) {
                list.getChildAt(i).findViewById(viewId).performClick();
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("No row " + rowText + " in " + texts(list));
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf gives "null" for a null item instead of throwing.
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    /** The texts of the shown TextViews under view, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that aren't visible are skipped together with all their children, so a hidden card
        // adds no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
