/*
 * Shows a class's attendance for one session type and one date, lets the user change either and
 * re-fetch, and posts every student's absent flag back to the server. onCreate reads the class
 * from the intent, sets today's date, wires two RecyclerViews (a five-column grid over
 * attendanceList and a list over absentList) and starts the first fetch. The radio group, the date
 * picker and a successful submit each trigger a fetch that refills both lists in place and
 * notifies their adapters. The fetch responses also decide whether the calendar card and submit
 * button stay visible when the chosen date is not today.
 */
package com.torlalix;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.AbsentStudentListAdapter;
import com.torlalix.adapter.PTAttendanceAdapter;
import com.torlalix.model.StudentListAttendance;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on both the date label and the submit button through one onClick, switching on
 * the view id.
 */
public class PTAttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerRollNoTable,recyclerAbsentList;
    /**
     * Starts empty, so the header check in onCreate hides the class label when the intent carries
     * no class name.
     */
    String className = "";
    /**
     * Static, so it holds the last class opened and is shared by every instance; each onCreate
     * overwrites it from the intent, and every fetch and submit sends it.
     */
    public static String classID = "";
    /**
     * Backing list handed to PTAttendanceAdapter; responses refill this same object with clear and
     * addAll, so the adapter never needs a new list reference.
     */
    ArrayList<StudentListAttendance.Datum> attendanceList = new ArrayList<>();
    /**
     * Holds the same Datum objects as attendanceList whose absent flag reads "true", not copies;
     * static, so onCreate clears it before use.
     */
    public static ArrayList<StudentListAttendance.Datum> absentList = new ArrayList<>();
    PTAttendanceAdapter attendanceAdapter;
    public static AbsentStudentListAdapter absentStudentListAdapter;
    /**
     * Overwritten by every request; each callback dismisses whatever dialog this field holds when
     * the response arrives.
     */
    ProgressDialog dialog;
    GridLayoutManager gridLayoutManager;
    private SimpleDateFormat dateFormatter;
    DatePickerDialog datePickerDialog;
    /**
     * Date in dd-MM-yyyy form, static; set to today in onCreate and replaced by the picker, and
     * sent with every fetch and submit.
     */
    public static String aDate;
    private RadioGroup radioGroup;
    /**
     * Session type sent to the server; replaced by the checked radio button's text whenever the
     * selection changes.
     */
    String type = "Morning";
    CardView calender_card;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.attendance));

        
        /*radio btn*/
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // The default button is checked before the listener is attached, so this selection does
        // not trigger a fetch; onCreate makes the first fetch itself further down.
        radioGroup.clearCheck();
        radioGroup.check(R.id.morning__);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                // clearCheck reports an id of -1 and findViewById then yields no button, so both
                // conditions skip that case.
                if (checkedRadioButton != null && checkedId > -1) {
                    type = String.valueOf(checkedRadioButton.getText());
                    // Changing the session reloads the list for the same class and date with the
                    // new type.
                    if (Utils.isNetworkConnected(PTAttendanceActivity.this, true)) {
                        getStudentDetail();
                    }
                }
            }
        });

        calender_card = findViewById(R.id.calender_card);
        calender_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the calendar card only shows the checked button's text in a toast; it
                // does not change the date or type.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);

                Toast.makeText(PTAttendanceActivity.this, radioButton.getText(), Toast.LENGTH_SHORT).show();


            }
        });

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // Only a non-null extra replaces the empty default, so className is never null after this.
        if (getIntent().getStringExtra("className") != null)
            className = getIntent().getStringExtra("className");
        // Taken as is, with no null check, and used unchanged in every request.
        classID = getIntent().getStringExtra("classId");
        if (className != null && !className.isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            // Without a class name both the label and its divider are hidden.
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        // Locale.US keeps the date text in ASCII digits regardless of device locale.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        aDate = dateFormatter.format(newCalendar.getTime());
        ((TextView) findViewById(R.id.textSelectDate)).setText(aDate);
        (findViewById(R.id.textSelectDate)).setOnClickListener(this);
        // Lists are emptied before the adapters are built over them, so the screen starts blank
        // until the first response.
        attendanceList.clear();
        absentList.clear();
        setStudentList();
        setAbsentStudentList();
        // Initial load for today with the default type.
        if (Utils.isNetworkConnected(this, true)) {
            Log.e("getdeail", "onClick: "+"school_idclassid"+classID+"useriduser_idtype"+type+"date"+aDate);
            getStudentDetail();
        }
        findViewById(R.id.btnSubmit).setOnClickListener(this);


    }


    /**
     * The toolbar's back arrow finishes the activity; every item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textSelectDate:
                Calendar newCalendar = Calendar.getInstance();
                // The picker opens on today each time, not on the last chosen date.
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it goes straight into
                        // set without adjustment; month 0 formats as 01.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        // aDate is updated before the fetch so the request carries the newly
                        // chosen date; the label is refreshed afterwards.
                        aDate = dateFormatter.format(newDate.getTime());
                        getStudentDetailSelectDate();
                        ((TextView) findViewById(R.id.textSelectDate)).setText(dateFormatter.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.btnSubmit:

                Log.e("btnSubmit", "onClick: "+ classID + "date"+aDate+"type"+type+"schoolid"+AppPreferences.getPrefs(PTAttendanceActivity.this).getStringValue("school_id"));

                // Submit builds one JSON object with school, class, date and type, plus a DataList
                // entry per student in attendanceList holding AttId, UserId and IsAbsent as
                // strings.
                if (Utils.isNetworkConnected(this, true)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("SchoolId", AppPreferences.getPrefs(PTAttendanceActivity.this).getStringValue("school_id"));
                        jsonObject.put("ClassId", classID);
                        jsonObject.put("Date", aDate);
                        jsonObject.put("type",type);
                        JSONArray jsonArray = new JSONArray();
                        int index = 0;
                        for (StudentListAttendance.Datum data : attendanceList) {
                            JSONObject studentJson = new JSONObject();
                            // A record without an attendance id gets an empty AttId rather than
                            // none, so every entry carries the same three keys.
                            if (data.getAttId() != null)
                                studentJson.put("AttId", "" + data.getAttId());
                            else
                                studentJson.put("AttId", "");
                            studentJson.put("UserId", "" + data.getUserId());
                            studentJson.put("IsAbsent", "" + data.getIsAbsent());
                            // index follows the loop position, so entries land in the same order
                            // as attendanceList.
                            jsonArray.put(index, studentJson);
                            index++;
                        }
                        jsonObject.put("DataList", jsonArray);
                        Log.e("jsonObject", "" + jsonObject.toString());
                        dialog = Utils.getProgressDialog(PTAttendanceActivity.this);
                        dialog.show();
                        SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);

                        // The whole payload goes as one JSON string argument.
                        Call<StudentListAttendance> studentListCall = schInterface.getPTPresentStudentData((jsonObject.toString()));
                        studentListCall.enqueue(new Callback<StudentListAttendance>() {
                            @Override
                            public void onResponse(Call<StudentListAttendance> call, Response<StudentListAttendance> response) {
                                dialog.dismiss();
                                try {
                                    Log.e("responce_submitbtn", "onResponse: "+response.toString());
                                    Log.e("type_submit", "onResponse: "+type);
                                    // After any response the list is reloaded for the same class,
                                    // type and date, so the screen shows what the server now
                                    // returns; the reload starts before the message toast, so it
                                    // still runs if reading the message throws.
                                    getStudentDetail();
                                    Toast.makeText(PTAttendanceActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<StudentListAttendance> call, Throwable t) {
                                dialog.dismiss();
                                Toast.makeText(PTAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void setStudentList() {
        recyclerRollNoTable = (RecyclerView) findViewById(R.id.recyclerRollNoTable);
        recyclerRollNoTable.setHasFixedSize(true);
        // Five columns, so students fill the grid five per row.
        gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerRollNoTable.setLayoutManager(gridLayoutManager);
        attendanceAdapter = new PTAttendanceAdapter(this, attendanceList);
        recyclerRollNoTable.setAdapter(attendanceAdapter);
    }

    private void setAbsentStudentList() {
        recyclerAbsentList = findViewById(R.id.recyclerAbsentList);
        recyclerAbsentList.setHasFixedSize(true);
        recyclerAbsentList.setLayoutManager(new LinearLayoutManager(this));
        absentStudentListAdapter = new AbsentStudentListAdapter(this, absentList);
        recyclerAbsentList.setAdapter(absentStudentListAdapter);
    }

    /**
     * Fetches the student list for the current school, class, user, type and aDate, then rebuilds
     * both lists from the response and shows the absent card only when at least one student is
     * absent.
     */
    private void getStudentDetail() {
        Log.e("userid", "getStudentDetail: "+ AppPreferences.getPrefs(PTAttendanceActivity.this).getStringValue("user_id"));
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(PTAttendanceActivity.this);
            dialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            // Arguments go in the order school id, class id, user id, type, date; the ids come
            // from stored preferences.
            Call<StudentListAttendance> studentListCall = schInterface.getPTStudentList(AppPreferences.getPrefs(this).getStringValue("school_id"), classID,AppPreferences.getPrefs(PTAttendanceActivity.this).getStringValue("user_id"),type,aDate);
            studentListCall.enqueue(new Callback<StudentListAttendance>() {
                @Override
                public void onResponse(Call<StudentListAttendance> call, Response<StudentListAttendance> response) {
                    dialog.dismiss();
                    Log.e("response", "onResponse: " + response.toString());
                    try {

                        // Today's date is formatted with the same pattern and locale so it can be
                        // compared with aDate as plain text.
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String formattedDate = df.format(c);
                        Log.e("formattedDate", "onResponse: "+formattedDate);

                        // Only for a date other than today does the permit value matter: 1 hides
                        // the calendar card and submit button, any other value shows them; for
                        // today their visibility is left as it was.
                        if(!aDate.equals(formattedDate)){
                            if(response.body().getPermit() == 1){
                                calender_card.setVisibility(View.GONE);
                                findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                            }
                            else {
                                calender_card.setVisibility(View.VISIBLE);
                                findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                            }

                            Log.e("adate", "onResponse: "+formattedDate);

                        }

                        // On a false status the old rows remain as they were and only the server
                        // message is shown.
                        if (response.body().getStatus()) {
                            attendanceList.clear();
                            absentList.clear();
                            attendanceList.addAll(response.body().getData());
                            // The grid is notified here and again below; the absent list is only
                            // filled after this, so its adapter waits for the later notify.
                            attendanceAdapter.notifyDataSetChanged();
                            Log.e("StudentListAttendance", "onResponse: "+response.body().getData());
                            for (StudentListAttendance.Datum data : attendanceList) {
                                // Case-insensitive text match, so "True" or "TRUE" counts as
                                // absent and any other value counts as present.
                                if (data.getIsAbsent().equalsIgnoreCase("true")) {
                                    absentList.add(data);
                                }
                            }
                        } else {
                            Toast.makeText(PTAttendanceActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Both adapters are notified after the lists are final, whatever the
                        // status was.
                        attendanceAdapter.notifyDataSetChanged();
                        absentStudentListAdapter.notifyDataSetChanged();
                        // The absent card follows the list size: one or more absent students show
                        // it, zero hides it.
                        if (absentList.size() > 0) {
                            findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any error while reading the response, including a missing body, is
                        // printed and leaves the lists as they were before that point.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StudentListAttendance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


    /**
     * Runs the same request as getStudentDetail after the picker sets aDate, and applies the same
     * permit, status and absent-list rules, except that picking today shows the calendar card and
     * submit button again.
     */
    private void getStudentDetailSelectDate() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(PTAttendanceActivity.this);
            dialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            Call<StudentListAttendance> studentListCall = schInterface.getPTStudentList(AppPreferences.getPrefs(this).getStringValue("school_id"), classID,AppPreferences.getPrefs(PTAttendanceActivity.this).getStringValue("user_id"),type,aDate);
            Log.e("Request", "" + studentListCall.toString());
            studentListCall.enqueue(new Callback<StudentListAttendance>() {
                @Override
                public void onResponse(Call<StudentListAttendance> call, Response<StudentListAttendance> response) {
                    dialog.dismiss();
                    Log.e("response", "" + response.toString());
                    try {
                        // Reading the permit here throws first when the body is missing, which
                        // sends control straight to the catch below.
                        Log.e("attendance", "onResponse: "+response.body().getPermit());

                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String formattedDate = df.format(c);
                        Log.e("formattedDate", "onResponse: "+formattedDate);
                        Log.e("aDate", "onResponse: "+aDate);
                        // The same text comparison as in getStudentDetail: the permit only toggles
                        // the calendar card and submit button when aDate is not today; picking
                        // today shows them again.
                        if(!aDate.equals(formattedDate)){
                            if(response.body().getPermit() == 1){
                                calender_card.setVisibility(View.GONE);
                                findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                            }
                            else {
                                calender_card.setVisibility(View.VISIBLE);
                                findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                            }
                            Log.e("adate", "onResponse: "+formattedDate);

                        } else {
                            calender_card.setVisibility(View.VISIBLE);
                            findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                        }
                        if (response.body().getStatus()) {
                            attendanceList.clear();
                            absentList.clear();
                            attendanceList.addAll(response.body().getData());
                            // Rebuilds the absent subset from the refilled list with the same
                            // case-insensitive "true" match.
                            for (StudentListAttendance.Datum data : attendanceList) {
                                if (data.getIsAbsent().equalsIgnoreCase("true")) {
                                    absentList.add(data);
                                }
                            }
                        } else {
                            Toast.makeText(PTAttendanceActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The card visibility is set before the adapters are notified here, the
                        // reverse of getStudentDetail, with the same final result.
                        if (absentList.size() > 0) {
                            findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
                        }
                        // Both lists are notified only once, after all changes, so the grid and
                        // the absent list update together.
                        attendanceAdapter.notifyDataSetChanged();
                        absentStudentListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<StudentListAttendance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
