/*
 * Shows a student's monthly attendance on a calendar for the session picked with radio buttons,
 * plus a list of events for the month. onCreate runs setEventCalendar and setRecyclerView before
 * the first updateCalendar, because updateCalendar refreshes eventCalendar and its callback
 * notifies holidayListAdapter. Each request sends the stored school, class and user ids, the month
 * and year of the given Calendar, and the current type. The response refills itemList with day
 * records and eventList with the listed events. A record marks its day only when its attendance is
 * "A" or "P" and its date falls in monthChangeCal's month. Moving to another month and changing
 * the radio selection both lead back into updateCalendar.
 */
package com.torlalix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.STAttendanceHolidayAdapter;
import com.torlalix.model.STAttendanceList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalAttendance;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STAttendanceActivity extends AppCompatActivity {

    CustomCalAttendance eventCalendar;
    RecyclerView recyclerEventList;

    ProgressDialog dialog;
    Calendar calendar;
    /**
     * Holds the day records from the latest response. Only the marking loop in onResponse reads
     * it.
     */
    ArrayList<STAttendanceList.Datum> itemList = new ArrayList<>();
    /**
     * Shared by reference with holidayListAdapter, so it must be changed in place (clear/addAll)
     * and then notified, never replaced.
     */
    ArrayList<STAttendanceList.Event> eventList = new ArrayList<>();
    STAttendanceHolidayAdapter holidayListAdapter;
    SimpleDateFormat dateFormatter;
    /**
     * Starts at the current month and changes only in onMonthChanged. The response loop marks only
     * dates whose month and year match it.
     */
    Calendar monthChangeCal = Calendar.getInstance();
    /**
     * Sent to the server as the session type. It starts as "Morning" and afterwards takes the
     * exact text of the checked radio button.
     */
    String type = "Morning";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stattendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.attendance));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("school_name"));

        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("student_class_name")+")");


        itemList.clear();
        eventList.clear();

        setEventCalendar();
        setRecyclerView();

        dateFormatter = new SimpleDateFormat("dd-mm-yyyy", Locale.US);
        calendar = Calendar.getInstance();

        // This is the first request, and it covers the current month.
        updateCalendar(calendar);

        Log.e("uiseris", "onCreate: "+ AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("user_id"));


        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.clearCheck();
        // The check happens before the listener is attached below, so this first selection does
        // not start a second request.
        radioGroup.check(R.id.morning__);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                RadioButton rb = group.findViewById(checkId);
                // checkId is -1 when the group is cleared, and rb is null for an unknown id. Both
                // cases are ignored.
                if (null != rb && checkId > -1) {

                    type = String.valueOf(rb.getText());
                    dateFormatter = new SimpleDateFormat("dd-mm-yyyy", Locale.US);
                    // Switching sessions reloads the month on show, the one monthChangeCal holds.
                    calendar = monthChangeCal;
                    updateCalendar(calendar);


                }
            }
        });


    }
    private RadioGroup radioGroup;

    private void setEventCalendar() {

        eventCalendar = findViewById(R.id.calendarEvent);
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);


        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, Calendar argCal) {


            }

            @Override
            public void onMonthChanged(Date date) {

                // The list is emptied and redrawn at once, so events from the month being left are
                // not shown while the new request runs.
                eventList.clear();
                holidayListAdapter.notifyDataSetChanged();

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // The field calendar and monthChangeCal now point to the same Calendar object.
                calendar = cal;
                monthChangeCal = cal;
                itemList.clear();
                holidayListAdapter.notifyDataSetChanged();
                updateCalendar(cal);

            }
        });

    }

    /**
     * A fixed size is safe here because the list's bounds do not depend on how many items the
     * adapter holds.
     */
    private void setRecyclerView() {
        recyclerEventList = findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerEventList.setLayoutManager(mLayoutManager);

        holidayListAdapter = new STAttendanceHolidayAdapter(STAttendanceActivity.this, eventList);
        recyclerEventList.setAdapter(holidayListAdapter);

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String title = intent.getStringExtra("EXTRA_NOTIFICATION_TITLE");
            String body = intent.getStringExtra("EXTRA_NOTIFICATION_BODY");

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so menu handling never falls through to the superclass.
        return true;
    }

    /**
     * The parameter hides the field of the same name. Only this argument's month and year drive
     * the view refresh and the request.
     */
    private void updateCalendar(Calendar calendar) {
        if (Utils.isNetworkConnected(STAttendanceActivity.this, true)) {

            dialog = Utils.getProgressDialog(STAttendanceActivity.this);
            dialog.show();

           // The calendar grid is redrawn for the requested month before the response arrives, and
           // the marks are added afterwards.
           eventCalendar.refreshCalendar(calendar);
           
            Log.e("call", "updateCalendar: "+type );
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            // Calendar.MONTH counts from zero, so one is added. For example, MONTH 2 is sent as
            // "3". The year and type are sent as plain strings.
            Call<STAttendanceList> call = schInterface.getSTAttendance(AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("school_id"), AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("st_classID"), AppPreferences.getPrefs(STAttendanceActivity.this).getStringValue("user_id"), (calendar.get(Calendar.MONTH) + 1) + "", "" + type, calendar.get(Calendar.YEAR) + "");
            call.enqueue(new Callback<STAttendanceList>() {
                @Override
                public void onResponse(Call<STAttendanceList> call, Response<STAttendanceList> response) {


                    dialog.dismiss();
                    Log.e("response", "onResponse: " + response.toString());

                    try {

                        // Both lists are cleared before the status is checked, so a false status
                        // or an exception leaves no rows from an earlier month.
                        itemList.clear();
                        eventList.clear();
                        holidayListAdapter.notifyDataSetChanged();

                        if (response.body().getStatus()) {
                            itemList.addAll(response.body().getData());
                            eventList.addAll(response.body().getEvent());
                            holidayListAdapter.notifyDataSetChanged();

                            for (STAttendanceList.Datum datum : itemList) {

                                try {

                                    // The same string is passed as start and end, so getDates
                                    // returns exactly one Date, the parsed day.
                                    List<Date> rawDates = getDates(datum.getDate(), datum.getDate());

                                    for (int i = 0; i < rawDates.size(); i++) {

                                        // This hides the field calendar, so marking a day never
                                        // changes the month being requested.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(rawDates.get(i));

                                        // only mark days of the month currently shown
                                        if (calendar.get(Calendar.MONTH) == monthChangeCal.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == monthChangeCal.get(Calendar.YEAR)) {

                                            // Blank or null values are skipped. "A" or "P" in
                                            // either case is passed through unchanged as the mark
                                            // text, and any other code leaves the day unmarked.
                                            if (datum.getAttendance() != null && !datum.getAttendance().trim().isEmpty()) {
                                                if (datum.getAttendance().equalsIgnoreCase("A") || datum.getAttendance().equalsIgnoreCase("P")) {
                                                    eventCalendar.setCurrentEvent(calendar, "" + datum.getAttendance());
                                                }
                                            }
                                        }

                                        // Calendar.MONTH is zero-based, so the logged month is one
                                        // less than the calendar month.
                                        Log.e("Calendar date ", "" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR));


                                    }

                                  Log.e("=====================","====================");



                                } catch (Exception e) {
                                    // If a date string cannot be parsed, getDates hands a null
                                    // Date to setTime, and the exception lands here. The other
                                    // records are still processed.
                                    e.printStackTrace();
                                }


                            }

                        } else {
                            Toast.makeText(STAttendanceActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body or any other failure in the outer block falls here and shows
                        // the generic api_error toast.
                        e.printStackTrace();
                        Toast.makeText(STAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                    // A last refresh, so the list matches eventList on every path, including the
                    // exception path.
                    holidayListAdapter.notifyDataSetChanged();


                }

                @Override
                public void onFailure(Call<STAttendanceList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(STAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Builds the list of days from the first date to the second, both included, by stepping one
     * day at a time. If the end is before the start, the list is empty.
     */
    private static List<Date> getDates(String startDate, String endDate) {


        ArrayList<Date> dates = new ArrayList<Date>();
        // Server dates must be day-month-year with two-digit fields separated by dashes, and they
        // are parsed in the device's default locale.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        Date fromDate = null;
        Date toDate = null;

        try {
            fromDate = formatter.parse(startDate);
            toDate = formatter.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(fromDate);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(toDate);

        // The condition is "not after" rather than "before", so the end date itself is added.
        // Equal dates give a list of one.
        while (!fromCalendar.after(toCalendar)) {
            dates.add(fromCalendar.getTime());
            fromCalendar.add(Calendar.DATE, 1);
        }
        return dates;
    }


}
