/*
 * Builds a screen where a class's time table is read and edited for one chosen day and subject.
 * The first request in onCreate goes out with an empty day and subject, and its response fills the
 * two spinners. After that, picking both a day and a subject fetches the matching time slots into
 * a list. The save button either adds a new slot built from the From and To labels or, when
 * isTTUpdated is set, sends an update for the entry held in editObj. The floating button lists
 * every slot for the chosen day in a second card. The spinner lists, editObj, classId and the
 * instance are static, so they are shared through the class rather than through one object.
 */
package com.torlalix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torlalix.adapter.PTAllTimeTableAdapter;
import com.torlalix.adapter.PTStudentTimeListAdapter;
import com.torlalix.model.PTAddExamTime;
import com.torlalix.model.PTStudentTimeTable;
import com.torlalix.model.PTTimeTableDetailsList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick handles the save button, both time labels and the floating button, chosen by
 * view id.
 */
public class PTStudentTimeTableActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so it always points at the most recently created screen; getInstance
     * returns it. It and the spinners are cleared when that screen is destroyed.
     */
    public static PTStudentTimeTableActivity instance;
    public static Spinner spinnerDay, spinnerSubject;
    RecyclerView recyclerSubjectTime, recyclerAllTimeTable;
    PTStudentTimeListAdapter timeListAdapter;
    PTAllTimeTableAdapter ptAllTimeTableAdapter;
    ProgressDialog dialog;
    /**
     * Index 0 is always the "Select Day" placeholder. Days from the server are appended after it
     * only while the list still holds just that placeholder.
     */
    public static ArrayList<String> daysList = new ArrayList<>();
    /**
     * Kept parallel to subjectListString, so index i in both lists is the same subject; the
     * subject listener relies on this to turn a spinner position into a subject id.
     */
    ArrayList<PTStudentTimeTable.Subject> subjecstList = new ArrayList<>();
    public static ArrayList<String> subjectListString = new ArrayList<>();
    /**
     * Backs timeListAdapter; each response replaces its contents wholesale, and the adapter must
     * be notified after every change.
     */
    ArrayList<PTStudentTimeTable.ItemList> itemsList = new ArrayList<>();
    /**
     * Backs ptAllTimeTableAdapter for the day-wide listing shown by the floating button.
     */
    ArrayList<PTTimeTableDetailsList.ItemList> allTimeTableList = new ArrayList<>();
    ArrayAdapter<String> dayAdapter, subjectAdapter;
    /**
     * Copied from the intent in onCreate; updateTimeTable reads this static copy while the other
     * requests read the intent directly.
     */
    public static String classId = "";
    private String className = "";
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    public static String subjectName = "";
    /**
     * The entry that updateTimeTable edits; it is set to null after any update response arrives.
     */
    public static PTStudentTimeTable.ItemList editObj = null;
    /**
     * Chooses between the add request and the update request when save is pressed. This class only
     * ever resets it to false: on resume, on either spinner change and after an update response.
     */
    public boolean isTTUpdated = false;
    /**
     * Both fields stay empty until a real day or subject is chosen; they are sent as they are, so
     * the first request carries empty strings.
     */
    String day = "";
    String subjectID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptstudent_time_table);
        instance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.student_time_table));
        // className is checked for null, but classId is read without a check and may be null.
        if (getIntent().getStringExtra("className") != null) {
            className = getIntent().getStringExtra("className");
        }
        classId = getIntent().getStringExtra("classId");

        // With no class name, both the label and its border are hidden, so no empty header is left
        // on screen.
        if (className != null && !className.isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        String schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);


        // These lists are static and outlive the screen. Clearing them here lets the size<=1
        // checks in getTimeTable refill them; stale entries from an earlier opening would
        // otherwise stay and block the refill.
        daysList.clear();
        daysList.add("Select Day");
        spinnerDay = (Spinner) findViewById(R.id.spinnerDay);
        dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, daysList);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(dayAdapter);
        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Every day change first discards both result lists, the edit mode and the chosen
                // times, so nothing from the previous day and subject combination can be saved by
                // mistake.
                try {
                    findViewById(R.id.cardAllTimeTable).setVisibility(View.GONE);
                    allTimeTableList.clear();
                    ptAllTimeTableAdapter.notifyDataSetChanged();

                    itemsList.clear();
                    timeListAdapter.notifyDataSetChanged();
                    isTTUpdated = false;
                    ((TextView) findViewById(R.id.textTimeFrom)).setText(getResources().getString(R.string.pt_select_time));
                    ((TextView) findViewById(R.id.textTimeTo)).setText(getResources().getString(R.string.pt_select_time));
                    // The placeholder clears day and hides the results card; a real day triggers a
                    // fetch only when a subject is also chosen, otherwise it prompts for one.
                    if (!daysList.get(pos).trim().equalsIgnoreCase("Select Day")) {
                        if (Utils.isNetworkConnected(instance, true)) {
                            day = daysList.get(pos).trim();
                            // If no subject position is selected yet, this lookup can throw; the
                            // surrounding catch only prints the trace.
                            if (subjecstList.get(spinnerSubject.getSelectedItemPosition())
                                    .getSubjectName() != null && !subjecstList.get(spinnerSubject.getSelectedItemPosition())
                                    .getSubjectName().equalsIgnoreCase("Select Subject")) {
                                getTimeTable();
                            } else {
                                Toast.makeText(PTStudentTimeTableActivity.this, "Please select subject", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        day = "";
                        findViewById(R.id.cardTimeTable).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The placeholder goes only into the object list. The string list stays empty until the
        // first response copies every name across, so the subject spinner shows nothing until
        // then.
        subjecstList.clear();
        itemsList.clear();
        subjectListString.clear();
        PTStudentTimeTable.Subject subject = new PTStudentTimeTable.Subject();
        subject.setSubjectId("");
        subject.setSubjectName("Select Subject");
        subjecstList.add(subject);
        spinnerSubject = (Spinner) findViewById(R.id.spinnerSubject);
        subjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, subjectListString);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(subjectAdapter);
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // Performs the same reset as the day listener; these calls are not wrapped in a
                // try block.
                findViewById(R.id.cardAllTimeTable).setVisibility(View.GONE);
                allTimeTableList.clear();
                ptAllTimeTableAdapter.notifyDataSetChanged();

                itemsList.clear();
                timeListAdapter.notifyDataSetChanged();
                isTTUpdated = false;

                ((TextView) findViewById(R.id.textTimeFrom)).setText(getResources().getString(R.string.pt_select_time));
                ((TextView) findViewById(R.id.textTimeTo)).setText(getResources().getString(R.string.pt_select_time));
                // The position indexes both parallel lists. For example, choosing position 2 takes
                // the id of subjecstList element 2, which is the same subject whose name was
                // shown.
                if (!subjectListString.get(pos).trim().equalsIgnoreCase("Select Subject")) {
                    if (Utils.isNetworkConnected(instance, true)) {
                        subjectID = subjecstList.get(pos).getSubjectId();
                        if (daysList.get(spinnerDay.getSelectedItemPosition()) != null && !daysList.get(spinnerDay.getSelectedItemPosition()).equalsIgnoreCase("Select Day")) {
                            getTimeTable();
                        } else {
                            Toast.makeText(PTStudentTimeTableActivity.this, "Please select day", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    subjectID = "";
                    findViewById(R.id.cardTimeTable).setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Both adapters must exist before either spinner listener runs, because the listeners call
        // notifyDataSetChanged on them without checking for null.
        setRecyclerView();
        setRecyclerViewAllTime();
        // Runs with day and subjectID still empty; its response is what fills the day and subject
        // spinners.
        if (Utils.isNetworkConnected(this, true)) {
            getTimeTable();
        }

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.textTimeFrom).setOnClickListener(this);
        findViewById(R.id.textTimeTo).setOnClickListener(this);
        findViewById(R.id.fab).setOnClickListener(this);
    }

    public static PTStudentTimeTableActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            spinnerDay = null;
            spinnerSubject = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTTUpdated = false;
    }

    private void setRecyclerViewAllTime() {

        recyclerAllTimeTable = (RecyclerView) findViewById(R.id.recyclerAllTimeTable);
        recyclerAllTimeTable.setHasFixedSize(true);
        recyclerAllTimeTable.setLayoutManager(new LinearLayoutManager(this));
        ptAllTimeTableAdapter = new PTAllTimeTableAdapter(this, allTimeTableList);
        recyclerAllTimeTable.setAdapter(ptAllTimeTableAdapter);
    }

    /**
     * Fetches the slots for the current day and subjectID. On the first call the same response
     * also seeds both spinners. The shared dialog field holds this request's progress dialog.
     */
    private void getTimeTable() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // Arguments are the school id from preferences, the classId intent extra, day and
            // subjectID; the order here is day before subject.
            Call<PTStudentTimeTable> call = APIClient.getClient().create(SCHInterface.class).getPTStudentTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"), getIntent().getStringExtra("classId"), day, subjectID);
            Log.e("Request", "" + call.toString());
            call.enqueue(new Callback<PTStudentTimeTable>() {
                @Override
                public void onResponse(Call<PTStudentTimeTable> call, Response<PTStudentTimeTable> response) {
                    dialog.dismiss();
                    // The list is cleared before the body is read, so an empty or failed body
                    // leaves no old rows visible.
                    itemsList.clear();
                    Log.e("response", "" + response.toString());

                    try {
                        PTStudentTimeTable timeTable = response.body();
                        // A null body throws here and lands in the catch, so itemsList stays empty
                        // and the card is hidden below.
                        if (timeTable.getStatus()) {

                            if (timeTable.getItemList() != null) {
                                itemsList.addAll(timeTable.getItemList());
                            }
                            if (timeTable.getDays() != null) {
                                // A size of 1 means only the placeholder is present, so this is
                                // the first load. The spinner is filled, any returned slots are
                                // dropped and the user is asked to choose a day.
                                if (daysList.size() <= 1) {
                                    daysList.addAll(timeTable.getDays());
                                    dayAdapter.notifyDataSetChanged();
                                    itemsList.clear();
                                    Toast.makeText(PTStudentTimeTableActivity.this, "Please select day", Toast.LENGTH_SHORT).show();
                                } else {
                                    // On later loads an empty list means nothing is stored for
                                    // this day and subject.
                                    if (itemsList.size() <= 0) {
                                        Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.err_record_not_found), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            if (timeTable.getSubject() != null) {
                                // Subjects are added only once. The name list is built from the
                                // whole object list, placeholder included, so both lists keep
                                // "Select Subject" at index 0 and stay aligned.
                                if (subjecstList.size() <= 1) {
                                    subjecstList.addAll(timeTable.getSubject());

                                    itemsList.clear();

                                    for (int i = 0; i < subjecstList.size(); i++) {
                                        subjectListString.add(subjecstList.get(i).getSubjectName());
                                    }
                                }
                                subjectAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(PTStudentTimeTableActivity.this, "" + timeTable.getMesssage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The card is shown only when at least one slot came back, whatever the status
                    // was.
                    if (timeListAdapter != null) {
                        timeListAdapter.notifyDataSetChanged();
                        if (itemsList.size() > 0) {
                            findViewById(R.id.cardTimeTable).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.cardTimeTable).setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PTStudentTimeTable> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The adapter holds a reference to itemsList itself, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private void setRecyclerView() {

        recyclerSubjectTime = (RecyclerView) findViewById(R.id.recyclerSubjectTime);
        recyclerSubjectTime.setHasFixedSize(true);
        recyclerSubjectTime.setLayoutManager(new LinearLayoutManager(this));
        timeListAdapter = new PTStudentTimeListAdapter(this, this, itemsList);
        recyclerSubjectTime.setAdapter(timeListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, and it closes the screen. True is returned for every
        // item, so no item reaches the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:


                // The checks run in order: day, subject, From time, To time. The first one that
                // fails shows its message and stops the save.
                if (day.trim().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_select_day), Toast.LENGTH_SHORT).show();
                } else if (subjectID.trim().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_select_subject), Toast.LENGTH_SHORT).show();
                } else if (((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.pt_select_time))) {
                    Toast.makeText(this, getResources().getString(R.string.err_pt_select_from_time), Toast.LENGTH_SHORT).show();
                } else if (((TextView) findViewById(R.id.textTimeTo)).getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.pt_select_time))) {
                    Toast.makeText(this, getResources().getString(R.string.err_pt_select_to_time), Toast.LENGTH_SHORT).show();
                } else {
                    // Any day-wide listing on screen could be stale after a save, so it is cleared
                    // and hidden first.
                    findViewById(R.id.cardAllTimeTable).setVisibility(View.GONE);
                    allTimeTableList.clear();
                    ptAllTimeTableAdapter.notifyDataSetChanged();

                    if (!isTTUpdated) {
                        if (Utils.isNetworkConnected(this, true)) {
                            dialog = Utils.getProgressDialog(this);
                            dialog.show();
                            // This request takes subjectID before day, the reverse of
                            // getTimeTable, and sends the label texts exactly as formatted by the
                            // pickers.
                            Call<PTAddExamTime> call = APIClient.getClient().create(SCHInterface.class).getPTAddStudentTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"),
                                    getIntent().getStringExtra("classId"), subjectID, day, ((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim(), ((TextView) findViewById(R.id.textTimeTo)).getText().toString().trim());
                            Log.e("Request", "" + call.toString());
                            call.enqueue(new Callback<PTAddExamTime>() {
                                @Override
                                public void onResponse(Call<PTAddExamTime> call, Response<PTAddExamTime> response) {
                                    dialog.dismiss();
                                    Log.e("response", "" + response.toString());


                                    try {
                                        PTAddExamTime added = response.body();
                                        if (added.getStatus()) {
                                            Toast.makeText(PTStudentTimeTableActivity.this, "" + added.getMesssage(), Toast.LENGTH_SHORT).show();
                                            // Only a successful status that carries items replaces
                                            // the list and resets both time labels; any other
                                            // outcome leaves them unchanged.
                                            if (added.getItemList() != null) {
                                                itemsList.clear();
                                                ((TextView) findViewById(R.id.textTimeFrom)).setText(getResources().getString(R.string.pt_select_time));
                                                ((TextView) findViewById(R.id.textTimeTo)).setText(getResources().getString(R.string.pt_select_time));

                                                // The add response uses its own item type, so each
                                                // item is copied field by field into the type the
                                                // list adapter holds; fields beyond these five are
                                                // not carried over.
                                                for (PTAddExamTime.ItemList item : added.getItemList()) {

                                                    PTStudentTimeTable.ItemList slot = new PTStudentTimeTable.ItemList();

                                                    slot.setFromTime(item.getFromTime());
                                                    slot.setToTime(item.getToTime());
                                                    slot.setId(item.getId());
                                                    slot.setSubjectId(item.getSubjectId());
                                                    slot.setSubjectName(item.getSubjectName());

                                                    itemsList.add(slot);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(PTStudentTimeTableActivity.this, "" + added.getMesssage(), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The adapter is notified only in the non-empty case; when the
                                    // list is empty the card is hidden instead.
                                    if (itemsList.size() > 0) {
                                        timeListAdapter.notifyDataSetChanged();
                                        findViewById(R.id.cardTimeTable).setVisibility(View.VISIBLE);
                                    } else {
                                        findViewById(R.id.cardTimeTable).setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTAddExamTime> call, Throwable t) {
                                    dialog.dismiss();
                                    Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // The update path goes through updateTimeTable, which sends a request only
                        // while editObj is set.
                        if (Utils.isNetworkConnected(PTStudentTimeTableActivity.getInstance(), true)) {
                            updateTimeTable();
                        }
                    }
                }
                break;
            case R.id.textTimeFrom:
                // The picker opens at the current time, and the false argument puts it in 12-hour
                // mode.
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String dayTime = null;
                        // Converts the picker's 0–23 hour to 12-hour form: 0 becomes 12 AM, 9
                        // stays 9 AM, 12 becomes 12 PM and 15 becomes 3 PM.
                        if (hour > 12) {
                            hour -= 12;
                            dayTime = "PM";
                        } else if (hour == 0) {
                            hour += 12;
                            dayTime = "AM";
                        } else if (hour == 12)
                            dayTime = "PM";
                        else
                            dayTime = "AM";
                        String min;
                        // Only the minute gets a leading zero, so 9:05 in the morning becomes
                        // "9:05 AM"; compareTime still reads this because it parses the hour
                        // leniently.
                        if (minute < 10)
                            min = "0" + minute;
                        else
                            min = String.valueOf(minute);
                        String aTime = new StringBuilder().append(hour).append(':')
                                .append(min).append(" ").append(dayTime).toString();


                        ((TextView) findViewById(R.id.textTimeTo)).setText(getResources().getString(R.string.pt_select_time));
                        ((TextView) findViewById(R.id.textTimeFrom)).setText(aTime);
                    }
                }, hour, minute, false);
                timePickerDialog.show();
                break;
            case R.id.textTimeTo:
                // A To time can only be chosen after a From time exists, because the check below
                // compares against it.
                if (((TextView) findViewById(R.id.textTimeFrom)).getText().toString() == null ||
                        ((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.pt_select_time))
                        || ((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_select_from_time), Toast.LENGTH_SHORT).show();
                } else {
                    Calendar toCalendar = Calendar.getInstance();
                    int toHour = toCalendar.get(Calendar.HOUR_OF_DAY);
                    int toMinute = toCalendar.get(Calendar.MINUTE);
                    TimePickerDialog toTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            String dayTime = null;
                            if (hour > 12) {
                                hour -= 12;
                                dayTime = "PM";
                            } else if (hour == 0) {
                                hour += 12;
                                dayTime = "AM";
                            } else if (hour == 12)
                                dayTime = "PM";
                            else
                                dayTime = "AM";
                            String min;
                            if (minute < 10)
                                min = "0" + minute;
                            else
                                min = String.valueOf(minute);
                            // Built the same way as the From time, so compareTime always receives
                            // both values in the "h:mm AM" form it splits on.
                            String aTime = new StringBuilder().append(hour).append(':')
                                    .append(min).append(" ").append(dayTime).toString();


                            // the end time must lie after the start time
                            String result = "";
                            String from = ((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim();
                            String to = aTime;
                            result = compareTime(from, to);
                            Log.e("time", "" + result);
                            // Only "1" (To later than From) is accepted. "2" means earlier, "3"
                            // means equal and "4" means From failed to parse. For example, From
                            // "9:30 AM" and To "9:30 AM" gives "3" and is rejected.
                            if (result.trim().equalsIgnoreCase("2") || result.trim().equalsIgnoreCase("4") || result.trim().equalsIgnoreCase("3")) {
                                Toast.makeText(PTStudentTimeTableActivity.this, getResources().getString(R.string.err_time_difference), Toast.LENGTH_SHORT).show();
                            } else {
                                ((TextView) findViewById(R.id.textTimeTo)).setText(aTime);
                            }
                        }
                    }, toHour, toMinute, false);
                    toTimePickerDialog.show();
                }
                break;
            case R.id.fab:
                try {
                    // The day-wide listing needs only a day; no subject is required.
                    if (day != null && !day.isEmpty() && !day.equalsIgnoreCase("Select Day")) {
                        allTimeTableList.clear();
                        ptAllTimeTableAdapter.notifyDataSetChanged();
                        getAllTimeTableByDay();
                    } else {
                        Toast.makeText(this, "Please select Day", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Sends an edit for editObj using the currently shown day and times, then replaces the slot
     * list with the server's result.
     */
    private void updateTimeTable() {

        if (Utils.isNetworkConnected(this, true)) {
            // The dialog is local, so this callback dismisses exactly the dialog it showed and not
            // the shared field.
            final ProgressDialog dialog = Utils.getProgressDialog(this);
            dialog.show();

            if (PTStudentTimeTableActivity.editObj != null) {
                // The subject and entry id come from editObj, not from the subject spinner. The
                // day is read from the day spinner's selected text rather than the day field.
                Call<PTStudentTimeTable> result = APIClient.getClient().create(SCHInterface.class).
                        getPTEditStudentTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"),
                                PTStudentTimeTableActivity.classId,
                                PTStudentTimeTableActivity.editObj.getSubjectId(),
                                PTStudentTimeTableActivity.editObj.getId(),
                                daysList.get(spinnerDay.getSelectedItemPosition()),
                                "" + ((TextView) findViewById(R.id.textTimeFrom)).getText().toString().trim(),
                                "" + ((TextView) findViewById(R.id.textTimeTo)).getText().toString().trim());
                result.enqueue(new Callback<PTStudentTimeTable>() {
                    @Override
                    public void onResponse(Call<PTStudentTimeTable> call, Response<PTStudentTimeTable> response) {
                        dialog.dismiss();

                        try {
                            // A null body throws here and is caught; the resets after the catch
                            // still run.
                            if (response.body().getStatus()) {
                                Toast.makeText(PTStudentTimeTableActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                itemsList.clear();
                                // The returned list replaces all slots; a null list throws into
                                // the catch and leaves the list cleared.
                                itemsList.addAll(response.body().getItemList());
                                timeListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(PTStudentTimeTableActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Edit mode and the chosen times are reset after any response, even one
                        // with a false status. A network failure skips this, so editObj and
                        // isTTUpdated are kept.
                        PTStudentTimeTableActivity.editObj = null;
                        isTTUpdated = false;
                        ((TextView) findViewById(R.id.textTimeFrom)).setText(getResources().getString(R.string.pt_select_time));
                        ((TextView) findViewById(R.id.textTimeTo)).setText(getResources().getString(R.string.pt_select_time));
                    }

                    @Override
                    public void onFailure(Call<PTStudentTimeTable> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Returns "1" if to is later than from, "2" if earlier, "3" if equal and "4" if parsing fails.
     * Both values are read as times of day in 12-hour form.
     */
    public String compareTime(String from, String to) {
        // Locale.ENGLISH makes the AM and PM markers parse the same way whatever the device
        // language is.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date date1 = sdf.parse(from);
            // The minute is parsed as an int and loses its zero padding, so "3:05 PM" is rebuilt
            // as "3:5 PM". The parse still succeeds because the colon and space separate the
            // fields.
            int minute = Integer.parseInt(to.split(":")[1].split(" ")[0]);
            int hour = Integer.parseInt(to.split(":")[0]);
            String time = to.split(":")[1].split(" ")[1];
            // Any marker other than AM, in any case, is treated as PM.
            if (time.trim().equalsIgnoreCase("AM")) {
                time = "AM";
            } else {
                time = "PM";
            }
            Date date2 = sdf.parse(hour + ":" + minute + " " + time);
            // Both parsed dates fall on the same default day, so only the time of day counts. A
            // range over midnight, such as From "11:00 PM" to "12:30 AM", returns "2" and is
            // rejected.
            if (date2.after(date1)) {
                //1: date2 is after date1
                return "1";
            } else if (date2.before(date1)) {
                //2: date2 is before date1
                return "2";
            } else if (date2.equals(date1)) {
                //3: date1 and date2 are equal
                return "3";
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Also reached after a ParseException is caught. Because the three branches above cover
        // every order of two dates, a successful parse never gets here.
        return "4";
    }

    /**
     * Fetches every slot for the chosen day, across all subjects, into the second card; the
     * request carries only the school id, the classId extra and day.
     */
    private void getAllTimeTableByDay() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            Call<PTTimeTableDetailsList> call = APIClient.getClient().create(SCHInterface.class).getPTShowStudentTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    getIntent().getStringExtra("classId"), day);
            call.enqueue(new Callback<PTTimeTableDetailsList>() {
                @Override
                public void onResponse(Call<PTTimeTableDetailsList> call, Response<PTTimeTableDetailsList> response) {
                    dialog.dismiss();

                    try {
                        if (response.body().getStatus()) {
                            // Appends to the list; the floating-button handler clears it before
                            // calling this method, which prevents duplicate rows.
                            allTimeTableList.addAll(response.body().getItemList());
                            ptAllTimeTableAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PTStudentTimeTableActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The card's visibility follows the list, so a false status or an empty result
                    // hides it.
                    if (allTimeTableList.size() > 0) {
                        findViewById(R.id.cardAllTimeTable).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.cardAllTimeTable).setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<PTTimeTableDetailsList> call, Throwable t) {
                    // On network failure, only the dialog is closed and an error toast is shown;
                    // the list stays as it was cleared, and the card stays hidden.
                    dialog.dismiss();
                    Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
