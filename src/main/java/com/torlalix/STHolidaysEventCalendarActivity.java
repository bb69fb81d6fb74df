/*
 * Shows a month calendar of holidays and events with a list of the matching items underneath.
 * Every load goes through updateCalendar, which clears the list, refreshes the calendar to the
 * requested month and fetches items for school_id, the 1-based month, the year and the current
 * type filter. The response fills itemList for the adapter, and each item's from/to range is
 * expanded day by day with getDates; days in the shown month are then marked on the calendar.
 * Month navigation (through the calendar listener) and filter taps (onClick) first update the
 * shared fields calendar, monthChangeCal and type, then call updateCalendar.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.STHolidayListAdapter;
import com.torlalix.model.STEventCalendar;
import com.torlalix.model.STHolidayEvent;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomEventCalendar;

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

public class STHolidaysEventCalendarActivity extends AppCompatActivity implements View.OnClickListener
{
    CustomEventCalendar eventCalendar;
    RecyclerView recyclerEventList;
    STHolidayListAdapter holidayListAdapter;
    ArrayList<STEventCalendar.ItemList> itemList=new ArrayList<>();
    ProgressDialog dialog;
    SimpleDateFormat dateFormatter;
    Calendar calendar;
    ArrayList<STHolidayEvent> eventList=new ArrayList<>();
    /**
     * Filter sent with every request; onClick sets it to "holiday", "event" or "all", and it
     * starts as "all".
     */
    String type="all";
    /**
     * Month against which expanded days are compared before being marked; it starts at the current
     * time and is replaced only when the calendar's month changes.
     */
    Calendar monthChangeCal=Calendar.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stholiday_event_calendar);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.holiday_event_calendar));

        findViewById(R.id.linearHoliday).setOnClickListener(this);
        findViewById(R.id.linearEvent).setOnClickListener(this);
        findViewById(R.id.linearAll).setOnClickListener(this);

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText((AppPreferences.getPrefs(this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(this).getStringValue("student_class_name")+")"));

        // Both the calendar view and the adapter must exist before updateCalendar runs, since it
        // uses eventCalendar and holidayListAdapter directly.
        setEventCalendar();
        itemList.clear();
        setRecyclerView();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        calendar=Calendar.getInstance();
        // First load, for the month containing the current time.
        updateCalendar(calendar);
    }

    private void setEventCalendar()
    {
        eventCalendar = (CustomEventCalendar) findViewById(R.id.calendarEvent);
        Calendar.getInstance(Locale.getDefault());
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);
        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, Calendar mCalendar) {
            }
            @Override
            public void onMonthChanged(Date date)
            {
                // A fresh Calendar built from the newly shown month; it is assigned to both
                // calendar and monthChangeCal, so later filter taps reload this month and marking
                // compares against it.
                Calendar cal=Calendar.getInstance();
                cal.setTime(date);
                calendar=cal;
                monthChangeCal=cal;
                updateCalendar(cal);
            }
        });
    }
    private void setRecyclerView()
    {
        recyclerEventList = (RecyclerView) findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        holidayListAdapter = new STHolidayListAdapter(this, itemList);
        recyclerEventList.setAdapter(holidayListAdapter);
    }

    @Override
    public void onClick(View v)
    {
        // Each case stores the filter, gives the chosen option the selected drawable and primary
        // colour, greys the other two, and reloads the month currently held in calendar.
        switch (v.getId())
        {
            case R.id.linearHoliday:
                type="holiday";
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));
                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));
                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorGray));
                updateCalendar(calendar);
                break;
            case R.id.linearEvent:
                type="event";
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));
                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));
                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorGray));
                updateCalendar(calendar);
                break;
            case R.id.linearAll:
                type="all";
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));
                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));
                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorPrimary));
                updateCalendar(calendar);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
        }
        // Always returns true, so unlike the back handling elsewhere the superclass handler is not
        // called.
        return true;
    }

    /**
     * Reloads the list and calendar marks for calendarRequest's month. It requires eventCalendar
     * and holidayListAdapter to be set up, and does nothing when no connection is reported.
     */
    private void updateCalendar(Calendar calendarRequest)
    {
        if (Utils.isNetworkConnected(this, true)) {
            dialog= Utils.getProgressDialog(this);
            dialog.show();
            // The list is emptied and redrawn before the request, so stale items from the previous
            // month or filter disappear while loading.
            itemList.clear();
            holidayListAdapter.notifyDataSetChanged();
            // Called before the response arrives; the setCurrentEvent marks from the response are
            // applied on top of this refreshed calendar.
            eventCalendar.refreshCalendar(calendarRequest);
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<STEventCalendar> eventCall = apiInterface.getSTEventList(AppPreferences.getPrefs(this).getStringValue("school_id"),
                                                                        (calendarRequest.get(Calendar.MONTH)+1)+"",
                                                                        calendarRequest.get(Calendar.YEAR)+"",
                                                                        type);
            eventCall.enqueue(new Callback<STEventCalendar>() {
                @Override
                public void onResponse(Call<STEventCalendar> call, Response<STEventCalendar> response)
                {
                    dialog.dismiss();
                    try
                    {
                        if (response.body().getStatus()) {
                            // Appended without clearing here; the list was already cleared when
                            // the request started.
                            itemList.addAll(response.body().getItemList());
                            holidayListAdapter.notifyDataSetChanged();

                            for(STEventCalendar.ItemList item : itemList)
                            {
                                // If either date of an item fails to parse, getDates ends up
                                // calling setTime with null and throws; the exception is caught
                                // here, so only that item is skipped and the rest are still
                                // marked.
                                try
                                {
                                    List<Date> dates=getDates(item.getFromDate(),item.getToDate());

                                    // Example: an item running from the 30th of one month to the
                                    // 2nd of the next expands to four days, and while the later
                                    // month is shown only the 1st and 2nd are marked.
                                    for(Date date : dates)
                                    {
                                        Calendar cal=Calendar.getInstance();
                                        cal.setTime(date);
                                        // Only mark days that fall in the month currently shown
                                        if((cal.get(Calendar.MONTH) == monthChangeCal.get(Calendar.MONTH)) && (cal.get(Calendar.YEAR) == monthChangeCal.get(Calendar.YEAR)))
                                        {
                                            eventCalendar.setCurrentEvent(cal,item.getType());
                                        }
                                        // Logs every expanded day; the month printed is
                                        // zero-based, one less than the calendar month.
                                        Log.e("Calendar date ",cal.get(Calendar.DAY_OF_MONTH)+"-"+cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.YEAR));
                                    }
                                    Log.e("=====================","====================");
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // A false status shows the server message, and the list stays empty.
                            Toast.makeText(STHolidaysEventCalendarActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<STEventCalendar> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(STHolidaysEventCalendarActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Returns every day from startDate to endDate inclusive, each parsed as dd-MM-yyyy, for
     * example days 5 to 7 of a month give three Dates. If the end comes before the start, the list
     * is empty.
     */
    private static List<Date> getDates(String startDate, String endDate)
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        // Uses the default locale, unlike the Locale.US dateFormatter field.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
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


        // after() is strict, so the end day itself is included; each step adds one calendar day to
        // fromCalendar.
        while (!fromCalendar.after(toCalendar)) {
            dates.add(fromCalendar.getTime());
            fromCalendar.add(Calendar.DATE, 1);
        }
        return dates;
    }
}
