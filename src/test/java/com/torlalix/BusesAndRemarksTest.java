/*
 * Robolectric tests that drive the bus and remark screens end to end against the school API,
 * signing in as a principal, teacher or student account and checking both the rendered views and
 * the records in state(). Each test opens its first activity with open, then reaches each next
 * screen with follow, which takes the intent the previous activity started, so every step depends
 * on a click handler having called startActivity. Screen data arrives after setup, so assertions
 * are guarded by waitFor on child counts, laid-out view holders or the latest toast. Counts such
 * as remarkCount are read from state() before a change rather than hard-coded.
 */
package com.torlalix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlalix.activity.PTBusActivity;
import com.torlalix.activity.PTBusDetailActivity;
import com.torlalix.activity.PTBusNewMessageActivity;
import com.torlalix.activity.PTBusStudentActivity;
import com.torlalix.activity.PTClassStudentRemarkActivity;
import com.torlalix.activity.PTRemarkActivity;
import com.torlalix.activity.STRemarkActivity;
import com.torlalix.activity.StudentSearchDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.TestSupport.state;
import static com.torlalix.TestSupport.text;
import static com.torlalix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusesAndRemarksTest {
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void busListDetailsHistoryAndStudents() {
        TestSupport.signIn("PR1001");
        // loadBuses returns only once the grid shows three rows, so child indexes 0 to 2 below are
        // the buses in list order.
        PTBusActivity buses = loadBuses();
        RecyclerView grid = buses.findViewById(R.id.recyclerClass);
        assertEquals("Route A", textAt(grid, 0, R.id.textClassName));
        assertEquals("Route C", textAt(grid, 2, R.id.textClassName));

        // Clicking the name view of row 0 starts the detail screen; follow checks that the started
        // intent names PTBusDetailActivity and builds that activity from it.
        grid.getChildAt(0).findViewById(R.id.textClassName).performClick();
        PTBusDetailActivity detail = follow(buses, PTBusDetailActivity.class);
        assertEquals("Route A", detail.getSupportActionBar().getTitle());
        assertEquals("KA-01-F-2231", text(detail, R.id.busNumber));
        assertEquals("Ramesh Gowda", text(detail, R.id.driverName));
        assertEquals("9833300001", text(detail, R.id.driverNumber));
        assertEquals("40", text(detail, R.id.capacity));
        assertEquals("MG Road - Church Street - Indiranagar - School", text(detail, R.id.routes));
        RecyclerView history = detail.findViewById(R.id.recyclerView);
        // The history list fills after the detail screen is built, so the test waits for both rows
        // before reading either.
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("Route A is running 15 minutes late due to road work.", textAt(history, 0, R.id.msg));
        // The expected date is formatted from the same epoch milliseconds with the default time
        // zone and a dd-MM-yyyy pattern, so the check matches whatever zone the test runs in.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(1796908500000L)), textAt(history, 0, R.id.date));
        assertEquals("Bus will leave 10 minutes early on Friday.", textAt(history, 1, R.id.msg));

        detail.findViewById(R.id.student).performClick();
        PTBusStudentActivity students = follow(detail, PTBusStudentActivity.class);
        TableLayout table = students.findViewById(R.id.tableResult);
        // Three table children leave student data in rows 1 and 2; column 3 of a data row holds
        // the View Detail link clicked below.
        waitFor(() -> table.getChildCount() == 3);
        assertEquals("Aarav", cell(table, 1, 0));
        assertEquals("Vikram Sharma", cell(table, 1, 1));
        assertEquals("V-A", cell(table, 1, 2));
        assertEquals("Diya", cell(table, 2, 0));
        assertEquals("VI-A", cell(table, 2, 2));
        assertEquals("View Detail", cell(table, 2, 3));

        ((TableRow) table.getChildAt(2)).getChildAt(3).performClick();
        StudentSearchDetailActivity profile = follow(students, StudentSearchDetailActivity.class);
        // The student's id reaches the profile as a string extra named user_id.
        assertEquals("4", profile.getIntent().getStringExtra("user_id"));
        // relProfile turns visible only once the profile data is shown, so the text checks wait
        // for it.
        waitFor(() -> profile.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        assertEquals("Diya Sharma", text(profile, R.id.textName));
        assertEquals("03-09-2013", text(profile, R.id.textDOB));

        // Reopened after the app process was killed, when the static bus list is empty again.
        PTBusActivity.busList = new ArrayList<>();
        // With busList emptied, position 0 indexes no bus, and the detail activity is expected to
        // finish itself during setup; isFinishing reports that finish was called.
        assertTrue(open(PTBusDetailActivity.class, new Intent(buses, PTBusDetailActivity.class).putExtra("position", 0)).isFinishing());
    }

    @Test
    public void newMessageGoesToEachChosenBusAndShowsInItsHistory() {
        TestSupport.signIn("PR1001");
        PTBusActivity buses = loadBuses();
        buses.findViewById(R.id.newMessage).performClick();
        PTBusNewMessageActivity compose = follow(buses, PTBusNewMessageActivity.class);
        RecyclerView boxes = compose.findViewById(R.id.recyclerView);
        // The compose list holds one checkbox row per bus, three in all, matching the grid loaded
        // above.
        waitFor(() -> boxes.getChildCount() == 3);

        // All buses but Route A, with SMS.
        compose.findViewById(R.id.allChecked).performClick();
        // allChecked ticks every row; waiting until row 0 shows checked means the rows have
        // rebound before row 0 is unticked, leaving buses 2 and 3.
        waitFor(() -> ((CheckBox) boxes.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        boxes.getChildAt(0).findViewById(R.id.checkbox).performClick();
        send(compose, "Buses B and C will not run on Monday.", true);
        // The toast counts the chosen buses, plural here and singular for one, as the second send
        // shows.
        waitFor(() -> "Message sent to 2 buses".equals(ShadowToast.getTextOfLatestToast()));
        // busIds lists the BusId of every stored record with this text in store order, so one
        // record per chosen bus gives [2, 3].
        assertEquals("[2, 3]", busIds("Buses B and C will not run on Monday."));
        assertEquals("Yes", State.str(state().find("busMessages", "BusId", "3", "Msg", "Buses B and C will not run on Monday."), "Sms"));
        // lastSms reads the newest smsLog entry, so a send with SMS ticked is expected to have
        // logged one through add_bus_msg.
        JsonObject sms = lastSms();
        assertEquals("add_bus_msg", State.str(sms, "Endpoint"));
        assertEquals("Yes", State.str(sms, "sms"));

        // Only Route C, without SMS.
        compose.findViewById(R.id.allChecked).performClick();
        // A second click on allChecked clears every box; waiting on row 1 confirms the clear
        // before row 2 alone is ticked.
        waitFor(() -> !((CheckBox) boxes.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        boxes.getChildAt(2).findViewById(R.id.checkbox).performClick();
        send(compose, "Route C: new stop at Kundalahalli.", false);
        waitFor(() -> "Message sent to 1 bus".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[3]", busIds("Route C: new stop at Kundalahalli."));
        // With the SMS box unchecked the stored Sms field reads No.
        assertEquals("No", State.str(state().find("busMessages", "Msg", "Route C: new stop at Kundalahalli."), "Sms"));

        ((RecyclerView) buses.findViewById(R.id.recyclerClass)).getChildAt(2).findViewById(R.id.textClassName).performClick();
        PTBusDetailActivity detail = follow(buses, PTBusDetailActivity.class);
        RecyclerView history = detail.findViewById(R.id.recyclerView);
        // The third bus's history now holds exactly the two messages sent above, the latest in row
        // 0, dated today in dd-MM-yyyy.
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("Route C: new stop at Kundalahalli.", textAt(history, 0, R.id.msg));
        assertEquals("Buses B and C will not run on Monday.", textAt(history, 1, R.id.msg));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), textAt(history, 0, R.id.date));

        // Deleting row 0 takes its record off the server; busIds then returns [] because that text
        // went to one bus only.
        history.getChildAt(0).findViewById(R.id.delete_image).performClick();
        waitFor(() -> "Message deleted".equals(ShadowToast.getTextOfLatestToast()) && history.getChildCount() == 1);
        assertEquals("Buses B and C will not run on Monday.", textAt(history, 0, R.id.msg));
        assertEquals("[]", busIds("Route C: new stop at Kundalahalli."));
    }

    @Test
    public void teacherReadsAndAddsStudentRemarks() {
        TestSupport.signIn("TE1001");
        // These extras match a class-grid tap; className All with classId "0" is expected to give
        // five table children, four student rows under row 0.
        Intent fromClassGrid = new Intent(RuntimeEnvironment.getApplication(), PTClassStudentRemarkActivity.class)
                .putExtra("className", "All")
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.st_remark))
                .putExtra("classId", "0");
        PTClassStudentRemarkActivity classStudents = open(PTClassStudentRemarkActivity.class, fromClassGrid);
        TableLayout table = classStudents.findViewById(R.id.tableResult);
        waitFor(() -> table.getChildCount() == 5);
        assertEquals("Aarav Sharma", cell(table, 1, 1));
        assertEquals("2", cell(table, 2, 0));
        assertEquals("Kabir Khan", cell(table, 2, 1));
        assertEquals("Imran Khan", cell(table, 2, 2));
        assertEquals("Show Remark", cell(table, 2, 3));
        assertEquals("Diya Sharma", cell(table, 4, 1));

        ((TableRow) table.getChildAt(2)).getChildAt(3).performClick();
        PTRemarkActivity remarks = follow(classStudents, PTRemarkActivity.class);
        // The remark screen is keyed by the student's userId, passed as a string, and titled with
        // the student's name.
        assertEquals("5", remarks.getIntent().getStringExtra("userId"));
        assertEquals("Kabir Khan", remarks.getSupportActionBar().getTitle());
        RecyclerView list = remarks.findViewById(R.id.recyclerView);
        // before is counted from the server's remark records for user 5, so the list length check
        // does not depend on what other tests stored.
        int before = remarkCount("5");
        // waitForLast checks both the list size and the text of the last position, so the newest
        // remark is expected at the bottom.
        waitForLast(list, before, "Kabir often forgets his English notebook.");
        // Compared as exact text, so the row's date must keep the dd-MM-yyyy pattern with a
        // 12-hour time and AM/PM marker.
        assertEquals("08-12-2026 11:05 AM", textAt(list, 0, R.id.remark_date));

        // addRemark answers the SMS question with the positive button, which stores Sms as Yes;
        // the negative button in a later test stores No.
        addRemark(remarks, "Kabir brought his notebook every day this week.", DialogInterface.BUTTON_POSITIVE);
        waitForLast(list, before + 1, "Kabir brought his notebook every day this week.");
        JsonObject saved = state().find("remarks", "Description", "Kabir brought his notebook every day this week.");
        assertEquals("5", State.str(saved, "UserId"));
        assertEquals("1", State.str(saved, "ClassId"));
        assertEquals("School", State.str(saved, "SenderType"));
        assertEquals("Yes", State.str(saved, "Sms"));
        // Choosing SMS also logs a message through save_remark, seen as the newest smsLog entry.
        assertEquals("save_remark", State.str(lastSms(), "Endpoint"));

        TestSupport.signIn("ST1003");
        STRemarkActivity studentSide = open(STRemarkActivity.class, studentTile());
        // The count is read again here because it now includes the remark just added, which is
        // expected as the last row of the student's own list.
        waitForLast(studentSide.findViewById(R.id.recyclerView), remarkCount("5"), "Kabir brought his notebook every day this week.");
    }

    @Test
    public void studentReadsAndSendsRemarksAndTheSchoolAnswersFromTheProfile() {
        TestSupport.signIn("ST1001");
        STRemarkActivity remarks = open(STRemarkActivity.class, studentTile());
        // studentTile passes both a title string resource and a data extra of Remark; the action
        // bar is expected to read Remark.
        assertEquals("Remark", remarks.getSupportActionBar().getTitle());
        RecyclerView list = remarks.findViewById(R.id.recyclerView);
        int before = remarkCount("3");
        // Waiting for the last position's holder as well as the item count makes sure rows are
        // laid out, since textAt fails on a null holder.
        waitFor(() -> list.getAdapter().getItemCount() == before && list.findViewHolderForAdapterPosition(before - 1) != null);
        assertEquals("Aarav did very well in the maths quiz.", textAt(list, 0, R.id.remark_message));

        ((TextView) remarks.findViewById(R.id.remark_text)).setText("Could he get extra practice sheets?");
        // The test answers no SMS dialog on the student side, and the stored record has Sms No.
        remarks.findViewById(R.id.remark_submit).performClick();
        waitForLast(list, before + 1, "Could he get extra practice sheets?");
        JsonObject saved = state().find("remarks", "Description", "Could he get extra practice sheets?");
        assertEquals("Student", State.str(saved, "SenderType"));
        assertEquals("3", State.str(saved, "UserId"));
        assertEquals("1", State.str(saved, "ClassId"));
        assertEquals("No", State.str(saved, "Sms"));

        TestSupport.signIn("PR1001");
        StudentSearchDetailActivity profile = open(StudentSearchDetailActivity.class,
                new Intent(remarks, StudentSearchDetailActivity.class).putExtra("user_id", "3"));
        waitFor(() -> profile.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.remarkButton).performClick();
        PTRemarkActivity schoolSide = follow(profile, PTRemarkActivity.class);
        assertEquals("Aarav Sharma", schoolSide.getSupportActionBar().getTitle());
        assertEquals("3", schoolSide.getIntent().getStringExtra("userId"));
        assertEquals("1", schoolSide.getIntent().getStringExtra("classId"));
        RecyclerView schoolList = schoolSide.findViewById(R.id.recyclerView);
        // The school side shows the student's remark as its newest row, before + 1 entries in all.
        waitForLast(schoolList, before + 1, "Could he get extra practice sheets?");

        addRemark(schoolSide, "Yes, the sheets will be sent on Monday.", DialogInterface.BUTTON_NEGATIVE);
        waitForLast(schoolList, before + 2, "Yes, the sheets will be sent on Monday.");
        assertEquals("No", State.str(state().find("remarks", "Description", "Yes, the sheets will be sent on Monday."), "Sms"));
    }

    @Test
    public void emptyMessageEmptyRemarkAndRefusals() {
        TestSupport.signIn("PR1001");
        PTBusActivity buses = loadBuses();
        buses.findViewById(R.id.newMessage).performClick();
        PTBusNewMessageActivity compose = follow(buses, PTBusNewMessageActivity.class);
        // Counted before the refused sends so that the equality check afterwards shows neither
        // stored a record.
        int messages = state().list("busMessages").size();
        // Whitespace alone counts as empty; the toast is read without waitFor, so it is expected
        // to be shown by the click itself.
        send(compose, "   ", false);
        assertEquals("Can't send Empty Message", ShadowToast.getTextOfLatestToast());
        // Compose opened fresh with no box ticked, so a non-empty message is refused by a later
        // check, hence the wait.
        send(compose, "No bus is ticked.", false);
        waitFor(() -> "Please select a bus".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(messages, state().list("busMessages").size());
        // Each showsApiError call names the endpoint the wrapped action reaches: add_bus_msg for a
        // send, get_bus_msg for opening a bus's history.
        TestSupport.showsApiError("add_bus_msg", () -> send(compose, "Buses leave at 7:10 tomorrow.", false));
        TestSupport.showsApiError("get_bus_msg", () -> {
            ((RecyclerView) buses.findViewById(R.id.recyclerClass)).getChildAt(0).findViewById(R.id.textClassName).performClick();
            follow(buses, PTBusDetailActivity.class);
        });

        // classId "9" matches no class known to the server, and the screen is expected to report
        // Unknown class by toast.
        Intent forUnknownClass = new Intent(buses, PTClassStudentRemarkActivity.class).putExtra("className", "IX").putExtra("classId", "9");
        open(PTClassStudentRemarkActivity.class, forUnknownClass);
        waitFor(() -> "Unknown class".equals(ShadowToast.getTextOfLatestToast()));

        PTRemarkActivity noRemarks = open(PTRemarkActivity.class, new Intent(buses, PTRemarkActivity.class)
                .putExtra("title", "Diya Sharma").putExtra("userId", "4").putExtra("classId", "3"));
        // User 4 has no remarks, so the screen toasts No remarks yet.
        waitFor(() -> "No remarks yet".equals(ShadowToast.getTextOfLatestToast()));
        int remarks = state().list("remarks").size();
        // The latest dialog is recorded before the blank submit so that assertSame can prove no
        // SMS dialog opened for it.
        Dialog shown = ShadowDialog.getLatestDialog();
        ((TextView) noRemarks.findViewById(R.id.remark_text)).setText("  ");
        noRemarks.findViewById(R.id.remark_submit).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());

        TestSupport.signIn("ST1002");
        // Clears the earlier No remarks yet toast so the wait below can only be met by the student
        // screen's own toast.
        ShadowToast.reset();
        STRemarkActivity student = open(STRemarkActivity.class, studentTile());
        waitFor(() -> "No remarks yet".equals(ShadowToast.getTextOfLatestToast()));
        shown = ShadowDialog.getLatestDialog();
        ((TextView) student.findViewById(R.id.remark_text)).setText(" ");
        student.findViewById(R.id.remark_submit).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        // remarks was counted before both blank submits, so an equal size shows neither side
        // stored a remark.
        assertEquals(remarks, state().list("remarks").size());
    }

    private static PTBusActivity loadBuses() {
        // Opened from the application context, as from a home tile, rather than from another
        // activity.
        PTBusActivity buses = open(PTBusActivity.class, new Intent(RuntimeEnvironment.getApplication(), PTBusActivity.class));
        RecyclerView grid = buses.findViewById(R.id.recyclerClass);
        waitFor(() -> grid.getChildCount() == 3);
        return buses;
    }

    /**
     * Fills the message, sets the SMS box to the asked state and submits without waiting; callers
     * wait for the resulting toast or records.
     */
    private static void send(PTBusNewMessageActivity compose, String message, boolean sms) {
        ((TextView) compose.findViewById(R.id.editText)).setText(message);
        ((CheckBox) compose.findViewById(R.id.sendSms)).setChecked(sms);
        compose.findViewById(R.id.submitButton).performClick();
    }

    /**
     * smsChoice is a DialogInterface button constant; positive stores Sms Yes and negative stores
     * No, as the tests' records show.
     */
    private static void addRemark(PTRemarkActivity screen, String remark, int smsChoice) {
        ((TextView) screen.findViewById(R.id.remark_text)).setText(remark);
        screen.findViewById(R.id.remark_submit).performClick();
        // The latest dialog is the SMS question raised by submit; the cast fails if no support
        // AlertDialog was shown.
        AlertDialog sms = (AlertDialog) ShadowDialog.getLatestDialog();
        // The remark field is expected to be cleared as soon as submit is accepted, before the SMS
        // answer.
        assertEquals("", ((TextView) screen.findViewById(R.id.remark_text)).getText().toString());
        sms.getButton(smsChoice).performClick();
    }

    private static Intent studentTile() {
        // The same extras as the student's Remark tile, so STRemarkActivity opens as from the home
        // screen.
        return new Intent(RuntimeEnvironment.getApplication(), STRemarkActivity.class)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.st_remark))
                .putExtra("data", "Remark");
    }

    private static void waitForLast(RecyclerView list, int count, String remark) {
        // The holder check guards textAt, which fails on a row not yet laid out; the text check
        // ties the wait to this exact remark.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null
                && remark.equals(textAt(list, count - 1, R.id.remark_message)));
    }

    private static int remarkCount(String userId) {
        // Counts the server's remark records for the user, from both the school and the student
        // side.
        return state().filter("remarks", "UserId", userId).size();
    }

    private static String busIds(String message) {
        List<String> ids = new ArrayList<>();
        for (JsonObject record : state().filter("busMessages", "Msg", message)) {
            ids.add(State.str(record, "BusId"));
        }
        // List.toString gives the bracketed form such as [2, 3], or [] when no record has the
        // text.
        return ids.toString();
    }

    private static JsonObject lastSms() {
        // Takes the last element of smsLog; an empty log makes the index -1 and the get throws.
        return state().list("smsLog").get(state().list("smsLog").size() - 1).getAsJsonObject();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the click started no activity; the class name check then catches a click that
        // opened a different screen.
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static String textAt(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with a message naming the position when the row has no view holder yet, so callers
        // wait for layout first.
        assertTrue("row " + position + " not laid out", holder != null);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String cell(TableLayout table, int row, int column) {
        // Row and column are child indexes; a cell that is not a TextView fails the cast.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
