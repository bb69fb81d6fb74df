/*
 * Shows a school's event and holiday calendar one month at a time and lets the user add, edit and
 * delete entries through a popup form. Each month shown starts a server fetch, whose entries fill
 * the list under the calendar and mark the days they cover. Tapping a day opens the form prefilled
 * with the first entry covering that day, or a blank form for a new entry. The form's state (type,
 * from and to strings, selected entry) lives in activity fields, which the click handler, the date
 * pickers and the save, edit and delete calls all read and reset. Every successful change reloads
 * the month so the marks and the list match the server.
 */
package com.torlalix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.PTHolidayListAdapter;
import com.torlalix.model.PTAddEvent;
import com.torlalix.model.STEventCalendar;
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

/**
 * Acts as the click listener for every control in the event form, so onClick dispatches only on
 * view id; the form dialog is rebuilt on each day tap, so the listeners are attached again each
 * time.
 */
public class PTEventCalenderActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * A new picker is built on each tap of a date label and kept here while it is open.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Shared "dd-MM-yyyy" formatter for everything shown in and sent from the form; parsing with
     * it also sets its internal Calendar, which the From picker then reads back.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Either "event" or "holiday"; it is sent to the server as the entry type and reset to "event"
     * whenever the form is cleared.
     */
    String eventType = "event";
    /**
     * An empty string means the date has not been chosen yet; Save refuses to send while either
     * one is empty.
     */
    String fromDate = "", toDate = "";
    Dialog eventDialog;
    RecyclerView recyclerEventList;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and refilled in place
     * and followed by notifyDataSetChanged, never replaced.
     */
    ArrayList<PTAddEvent.ItemList> eventList = new ArrayList<>();
    /**
     * selectedEventCalendar is the tapped day and must be non-null before an add is sent;
     * currentCalendarNew is the day both pickers open on and the earliest day the From picker
     * allows.
     */
    Calendar selectedEventCalendar, currentCalendarNew;

    /**
     * Progress dialog, created in onCreate; requests show it and their responses dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Non-null means the form is editing this server entry, which switches Save to the edit call
     * and enables delete; null means a new entry.
     */
    PTAddEvent.ItemList selectEvent = null;
    CustomEventCalendar eventCalendar;
    PTHolidayListAdapter holidayListAdapter;

    /**
     * Month last requested; the save, edit and delete callbacks pass it to updateCalendar to
     * reload the month being viewed.
     */
    Calendar calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptevent_calender);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTEventCalenderActivity.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.event_calender));
        // The calendar listener is registered next, before the adapter exists; this works because
        // onMonthChanged, which uses the adapter, only runs later.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        setEventCalendar();
        calendar = Calendar.getInstance();
        // Both fields point at the same Calendar object until a day tap or a month change assigns
        // a new one.
        currentCalendarNew = calendar;
        eventList.clear();
        setRecyclerView();
        // The progress dialog is always created, and the current month fetched only when online;
        // offline the screen stays empty until the month changes.
        dialog = Utils.getProgressDialog(this);
        if (Utils.isNetworkConnected(this, true)) {
            updateCalendar(calendar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * set layout
     */
    private void setRecyclerView() {
        recyclerEventList = findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        recyclerEventList.setLayoutManager(new LinearLayoutManager(PTEventCalenderActivity.this));
        holidayListAdapter = new PTHolidayListAdapter(this, eventList);
        recyclerEventList.setAdapter(holidayListAdapter);
    }

    /**
     * set calender for view event,holiday
     */
    private void setEventCalendar() {

        // A form left open from an earlier setup is closed before the widget's listener is
        // replaced.
        if (eventDialog != null && eventDialog.isShowing()) eventDialog.dismiss();

        eventCalendar = findViewById(R.id.calendarEvent);
        Calendar.getInstance(Locale.getDefault());
        // Weeks start on Sunday, and days from neighbouring months are not shown.
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);

        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date selectedCalendarDate, Calendar calendar) {
                // The tapped-day marker is cleared first, so it is set again only when a form is
                // actually opened below.
                selectedEventCalendar = null;

                // The pickers will open on the tapped day, and From cannot be earlier than it.
                currentCalendarNew = calendar;

                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(selectedCalendarDate);

                // Scans the entries in list order and every day of each range; the first entry
                // covering the tapped day wins, so with overlapping entries the earlier one in the
                // server's list is opened.
                for (final PTAddEvent.ItemList itemList : eventList) {

                    try {
                        for (Date date : getDates(itemList.getFromDate(), itemList.getToDate())) {
                            Calendar newDate = Calendar.getInstance();
                            newDate.setTime(date);

                            // Compares day, month and year only, so the time of day in either
                            // Calendar does not matter.
                            if (newDate.get(Calendar.DAY_OF_MONTH) == selectedCalendar.get(Calendar.DAY_OF_MONTH)
                                    && newDate.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH)
                                    && newDate.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR)) {
                                // Builds the edit form: the entry's dates, type and description
                                // are copied into the form and its state, and the delete icon is
                                // made visible, which only this path does.
                                eventDialog = Utils.getEvent(PTEventCalenderActivity.this);
                                fromDate = itemList.getFromDate();
                                toDate = itemList.getToDate();
                                eventType = itemList.getType();
                                selectEvent = itemList;
                                setEvent(itemList.getType());
                                eventDialog.findViewById(R.id.btnSave).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.btnCancel).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.linearEvent).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.linearHoliday).setOnClickListener(PTEventCalenderActivity.this);

                                ((TextView) eventDialog.findViewById(R.id.textFromDate)).setText(itemList.getFromDate());
                                eventDialog.findViewById(R.id.textFromDate).setOnClickListener(PTEventCalenderActivity.this);

                                eventDialog.findViewById(R.id.imgDelete).setVisibility(View.VISIBLE);
                                eventDialog.findViewById(R.id.imgDelete).setOnClickListener(PTEventCalenderActivity.this);

                                // Clearing eventDialog and selectEvent on dismiss lets the next
                                // tap open a fresh form; without it the check after the loop would
                                // never open an add form again.
                                eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (null != eventDialog) eventDialog.dismiss();
                                        eventDialog = null;
                                        selectEvent = null;
                                    }
                                });

                                ((TextView) eventDialog.findViewById(R.id.textToDate)).setText(itemList.getToDate());
                                eventDialog.findViewById(R.id.textToDate).setOnClickListener(PTEventCalenderActivity.this);

                                ((EditText) eventDialog.findViewById(R.id.edtDes)).setText(itemList.getDescription());

                                selectedEventCalendar = calendar;
                                eventDialog.show();
                                // Returning leaves both loops, so one tap opens at most one form.
                                return;
                            } else {
                                // While an entry is still held as selected, a day that does not
                                // match ends the tap without opening anything, and the existing
                                // form is left as it is.
                                if (selectEvent != null) {
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No entry covers the day and no form is open, so an empty add form opens with
                // both dates unset and the type reset to "event".
                if (selectEvent == null && eventDialog == null) {
                    fromDate = "";
                    toDate = "";
                    eventType = "event";
                    if (eventDialog != null) {
                        eventDialog.dismiss();
                    }
                    eventDialog = Utils.getEvent(PTEventCalenderActivity.this);
                    eventDialog.show();

                    eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (null != eventDialog) eventDialog.dismiss();
                            eventDialog = null;
                            selectEvent = null;
                        }
                    });

                    eventDialog.findViewById(R.id.btnSave).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.btnCancel).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.linearEvent).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.linearHoliday).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.textFromDate).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.textToDate).setOnClickListener(PTEventCalenderActivity.this);

                    // Records the tapped day; the add path in Save checks it before sending.
                    selectedEventCalendar = calendar;
                }
            }

            @Override
            public void onMonthChanged(Date time) {
                // The old month's rows are removed at once, so the list never shows the previous
                // month's entries while the new fetch is pending.
                eventList.clear();
                holidayListAdapter.notifyDataSetChanged();
                Calendar cal = Calendar.getInstance();
                cal.setTime(time);
                // calendar now holds the newly shown month, so reloads after save, edit or delete
                // target it; monthChangeCal limits which days updateCalendar marks.
                calendar = cal;
                monthChangeCal = cal;
                if (Utils.isNetworkConnected(PTEventCalenderActivity.this, true)) {
                    updateCalendar(cal);
                }
            }
        });

    }

    /**
     * Starts at the current date, so the first load from onCreate marks days of the current month.
     */
    Calendar monthChangeCal = Calendar.getInstance();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the form and clears all form state, so a later tap starts as a fresh
            // add.
            case R.id.btnCancel:
                if (eventDialog != null)
                    eventDialog.dismiss();

                fromDate = "";
                toDate = "";
                eventType = "event";
                selectEvent = null;
                break;

            case R.id.imgDelete:
                deleteEvent();
                break;

            // Validation runs From, then To, then description, and stops with a toast at the first
            // missing value.
            case R.id.btnSave:

                if (fromDate != null && fromDate.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_enter_from_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (toDate != null && toDate.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_enter_to_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a blank or whitespace-only description is rejected, because the text is
                // trimmed before the emptiness check.
                if (((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim() != null
                        && ((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.err_enter_description), Toast.LENGTH_SHORT).show();
                    return;
                }

                // An entry opened from a tapped day goes to the edit call; otherwise a new entry
                // is added.
                if (selectEvent != null) {
                    editEvent(selectEvent);
                } else {

                    // An add needs an open form and a tapped day; when offline nothing is sent.
                    if (eventDialog != null && selectedEventCalendar != null && Utils.isNetworkConnected(PTEventCalenderActivity.this, true)) {

                        eventDialog.dismiss();

                        if (dialog != null && !dialog.isShowing())
                            dialog.show();
                        // On success the progress dialog is not dismissed here; updateCalendar
                        // shows it again, and its own response closes it once the month is
                        // reloaded.
                        APIClient.getClient().create(SCHInterface.class)
                                .getPTAddEvent(AppPreferences.getPrefs(this).getStringValue("school_id"),
                                        eventType,
                                        fromDate,
                                        toDate,
                                        ((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim())
                                .enqueue(new Callback<PTAddEvent>() {
                                    @Override
                                    public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                                        // Any exception while reading the response, such as a
                                        // null body for an HTTP error, is logged and treated as a
                                        // failure.
                                        try {
                                            if (response.body().getStatus()) {
                                                updateCalendar(calendar);
                                            } else {
                                                dialog.dismiss();
                                                Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PTAddEvent> call, Throwable t) {
                                        dialog.dismiss();
                                        Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
                break;

            // The two type rows act as a radio pair: the chosen one gets the selected drawable and
            // the primary colour, the other gets the unselected look, and eventType follows the
            // choice.
            case R.id.linearEvent:

                if (eventDialog != null) {
                    eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                    ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));

                    eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                    ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));

                    eventType = "event";
                }
                break;

            case R.id.linearHoliday:
                eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));

                eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));

                eventType = "holiday";
                break;
            // The From picker opens on the tapped day, and setMinDate below stops it from going
            // earlier than that day's timestamp.
            case R.id.textFromDate:

                Calendar.getInstance();
                fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // newDate keeps the current time of day; only year, month and day are
                        // replaced.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        // fromDate holds the formatted string sent to the server, and the label
                        // shows the same text so the To picker can parse it back.
                        fromDate = dateFormatter.format(newDate.getTime());
                        ((TextView) eventDialog.findViewById(R.id.textFromDate)).setText(dateFormatter.format(newDate.getTime()));
                        try {
                            String toDateValue = ((TextView) eventDialog.findViewById(R.id.textToDate)).getText().toString().trim();
                            // "To" is the label's placeholder; only a real date there is checked
                            // against the new From.
                            if (!(toDateValue.trim()).equalsIgnoreCase("To")) {
                                dateFormatter.parse(toDateValue);
                                Calendar toDataCal = dateFormatter.getCalendar();
                                // If the new From falls after the chosen To, To is reset to its
                                // placeholder so the range cannot run backwards; for example, a To
                                // of day 5 and a new From of day 10 resets To. Because newDate
                                // carries the current time while the parsed To is at midnight,
                                // choosing the same day as To also resets it.
                                if (newDate.after(toDataCal)) {
                                    ((TextView) eventDialog.findViewById(R.id.textToDate)).setText("To");
                                    toDate = "";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, currentCalendarNew.get(Calendar.YEAR), currentCalendarNew.get(Calendar.MONTH), currentCalendarNew.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
                fromDatePickerDialog.getDatePicker().setMinDate(currentCalendarNew.getTimeInMillis());
                break;


            case R.id.textToDate:

                Calendar.getInstance();
                toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);

                        // A To date is accepted only once the From label no longer shows its
                        // "From" placeholder; otherwise the choice is dropped with a toast.
                        if (((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim() != null
                                && !((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim().equalsIgnoreCase("From")) {
                            toDate = dateFormatter.format(newDate.getTime());
                            ((TextView) eventDialog.findViewById(R.id.textToDate)).setText(dateFormatter.format(newDate.getTime()));
                        } else {
                            Toast.makeText(PTEventCalenderActivity.this, "Please select from date", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, currentCalendarNew.get(Calendar.YEAR), currentCalendarNew.get(Calendar.MONTH), currentCalendarNew.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();


                // The To picker's minimum is the chosen From day; while From is still the
                // placeholder the parse throws and no minimum is set.
                try {
                    Date date = dateFormatter.parse(((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim());
                    toDatePickerDialog.getDatePicker().setMinDate(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Applies the radio look for a stored entry type; any value other than "event" (ignoring case
     * and surrounding spaces) is shown and kept as "holiday".
     */
    private void setEvent(String type) {
        if (type.trim().equalsIgnoreCase("event")) {
            eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
            ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));

            eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
            ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));

            eventType = "event";

        } else {
            eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
            ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));

            eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
            ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));
            eventType = "holiday";
        }
    }

    /**
     * delete event
     */
    private void deleteEvent() {
        // Delete acts only on an entry opened from a tapped day and only when online; a blank add
        // form has nothing to delete.
        if (selectEvent != null && Utils.isNetworkConnected(PTEventCalenderActivity.this, true)) {

            if (dialog != null && !dialog.isShowing())
                dialog.show();

            APIClient.getClient().create(SCHInterface.class)
                    .getPTDeleteEventList(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            selectEvent.getId())
                    .enqueue(new Callback<PTAddEvent>() {
                        @Override
                        public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                            try {
                                // On success the form is closed, the selection cleared and the
                                // month reloaded, and the reload's response dismisses the progress
                                // dialog; the server's message is shown in both outcomes.
                                if (response.body().getStatus()) {

                                    if (eventDialog != null)
                                        eventDialog.dismiss();
                                    selectEvent = null;
                                    updateCalendar(calendar);

                                    Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();

                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A null body, as for an HTTP error, is treated as a failure.
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PTAddEvent> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * update calendar and get event
     */
    private void updateCalendar(Calendar calendar) {
        // Nothing is requested offline, and the widget is not refreshed either.
        if (Utils.isNetworkConnected(PTEventCalenderActivity.this, true)) {

            if (dialog != null && !dialog.isShowing())
                dialog.show();

            // selectEvent is cleared so that a form opened before the reload no longer counts as
            // editing an entry.
            selectEvent = null;
            // The widget is redrawn for the requested month before the fetch; the day marks are
            // added afterwards from the response.
            eventCalendar.refreshCalendar(calendar);
            selectEvent = null;
            // Calendar.MONTH is zero-based, so the month is sent plus one: MONTH 0 goes out as "1"
            // and MONTH 11 as "12"; the year is sent as it is.
            APIClient.getClient().create(SCHInterface.class)
                    .getPTEventList(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            "" + (calendar.get(Calendar.MONTH) + 1),
                            "" + calendar.get(Calendar.YEAR))
                    .enqueue(new Callback<PTAddEvent>() {
                        @Override
                        public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                            // The progress dialog is closed first, so every outcome of the
                            // response, including an exception while reading it, leaves it hidden.
                            dialog.dismiss();
                            try {
                                if (response.body().getStatus()) {
                                    // The list contents are replaced in place, so the adapter,
                                    // which holds this same list, shows exactly this month's
                                    // entries.
                                    eventList.clear();
                                    eventList.addAll(response.body().getItemList());
                                    holidayListAdapter.notifyDataSetChanged();

                                    for (PTAddEvent.ItemList itemList : eventList) {

                                        try {

                                            // Every day in the entry's inclusive range is
                                            // expanded, and only days in monthChangeCal's month
                                            // and year are marked, so an entry crossing a month
                                            // boundary marks just its days in the shown month.
                                            for (Date date : getDates(itemList.getFromDate(), itemList.getToDate())) {
                                                Calendar newDate = Calendar.getInstance();
                                                newDate.setTime(date);

                                                Calendar cal = Calendar.getInstance();
                                                cal.setTime(currentCalendarNew.getTime());
                                                cal.add(Calendar.MONTH, 1);

                                                if (newDate.get(Calendar.MONTH) == monthChangeCal.get(Calendar.MONTH) &&
                                                        newDate.get(Calendar.YEAR) == monthChangeCal.get(Calendar.YEAR)) {

                                                    eventCalendar.setCurrentEvent(newDate, itemList.getType());
                                                }

                                                Log.e("Calendar date ", newDate.get(Calendar.DAY_OF_MONTH) + "-" + newDate.get(Calendar.MONTH) + "-" + newDate.get(Calendar.YEAR));
                                            }
                                            Log.e("=====================", "====================");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    // On a failure status the server's message is shown if it is
                                    // not blank; otherwise a generic not-found text is shown.
                                    try {
                                        if (response.body().getMesssage() != null && !response.body().getMesssage().trim().isEmpty())
                                            Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.err_record_not_found), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                // A null body, as for an HTTP error, shows the generic error.
                                e.printStackTrace();
                                Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PTAddEvent> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * get Start Date to End Date
     */
    private static List<Date> getDates(String startDate, String endDate) {
        // Returns every day from startDate to endDate inclusive, both in "dd-MM-yyyy", stepping
        // one calendar day at a time; for example, day 30 to day 2 of the next month, in a 31-day
        // month, gives four Dates (30, 31, 1, 2).
        List<Date> dates = new ArrayList<Date>();
        Date fromDate = null, toDate = null;
        // This formatter uses the default locale, unlike the activity's US-locale dateFormatter,
        // and is local, so this static helper shares no state.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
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

        // An end before the start gives an empty list, and equal ends give one Date; each Date
        // carries the parsed midnight time.
        while (!fromCalendar.after(toCalendar)) {
            dates.add(fromCalendar.getTime());
            fromCalendar.add(Calendar.DATE, 1);
        }
        return dates;
    }


    /**
     * edit event
     */
    private void editEvent(PTAddEvent.ItemList selectEvent) {
        // The parameter shadows the field, so the callback below clears the field through
        // PTEventCalenderActivity.this.
        if (Utils.isNetworkConnected(PTEventCalenderActivity.this, true)) {
            eventDialog.dismiss();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // Sends the entry's id with the form's current type, dates and trimmed description;
            // these were preloaded from the entry when the form opened and may have been changed
            // since.
            APIClient.getClient().create(SCHInterface.class)
                    .getSTEditEventList(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            selectEvent.getId(),
                            eventType,
                            fromDate,
                            toDate,
                            ((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim())
                    .enqueue(new Callback<STEventCalendar>() {
                        @Override
                        public void onResponse(Call<STEventCalendar> call, Response<STEventCalendar> response) {
                            try {
                                // Success works like delete: the form is closed, the selection
                                // cleared and the month reloaded.
                                if (response.body().getStatus()) {
                                    if (eventDialog != null)
                                        eventDialog.dismiss();
                                    PTEventCalenderActivity.this.selectEvent = null;
                                    updateCalendar(calendar);
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception while reading the response shows the generic error
                                // and still reloads the month, so the screen reflects the server.
                                e.printStackTrace();
                                Toast.makeText(PTEventCalenderActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                updateCalendar(calendar);
                            }
                        }

                        @Override
                        public void onFailure(Call<STEventCalendar> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
