/*
 * Shows the class timetable for one weekday chosen from a spinner. The first request, sent from
 * onCreate, is used to learn the day names: its response fills daysList, and the spinner is moved
 * to the entry matching today's name, which fires the selection listener and requests that day's
 * periods. Every later selection clears itemList and requests the chosen day, while picking the
 * leading "Select Day" entry only clears the list. itemList is shared by reference with
 * StudentTimetableAdapter, and the RecyclerView is hidden whenever the list ends up empty after a
 * response.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.StudentTimetableAdapter;
import com.torlalix.model.STTimeTable;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STTimeTableActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    Spinner spinnerDay;
    StudentTimetableAdapter timetableAdapter;
    /**
     * Passed by reference to StudentTimetableAdapter, so every fill and clear happens on this same
     * instance, followed by notifyDataSetChanged.
     */
    ArrayList<STTimeTable.ItemList> itemList = new ArrayList<STTimeTable.ItemList>();
    /**
     * Static, so it is shared by every instance of this activity. A size of one, meaning only the
     * placeholder, is how the callback knows the day names have not been loaded yet.
     */
    public static ArrayList<String> daysList = new ArrayList<String>();
    /**
     * Holds the trimmed name of the chosen day, or stays empty while the placeholder is selected
     * or before any choice is made.
     */
    String daySelected = "";
    ProgressDialog progressDialog;
    ArrayAdapter<String> dayAdapter;
    Calendar cal;
    String dayOfTheWeek;
    boolean isUpdate = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_time_table);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setTitle(getResources().getString(R.string.time_table));

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        textStudentInfo.setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        // The "EEEE" pattern gives the full weekday name in the default locale, for example
        // Wednesday; it is later compared case-insensitively with the server's day names to
        // preselect today.
        dayOfTheWeek = sdf.format(cal.getTime());

        Log.e("dayOfTheWeek", "" + dayOfTheWeek);

        // Must come before the listener and the first request, both of which call
        // timetableAdapter.notifyDataSetChanged.
        setRecyclerView();

        // Cleared because the static list may still hold days from an earlier instance; without
        // this, the callback's size check would never see the placeholder-only state and the days
        // would not be reloaded.
        daysList.clear();

        // The placeholder always sits at position 0, ahead of the server's day names.
        daysList.add("Select Day");

        spinnerDay = (Spinner) findViewById(R.id.spinnerDay);

        // dayAdapter wraps daysList itself, so adding days to the list and calling
        // dayAdapter.notifyDataSetChanged is what makes them appear in the spinner.
        dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, daysList);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(dayAdapter);

        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Clearing before the new request removes the previous day's rows at once, so
                    // they are never shown under the newly chosen day.
                    itemList.clear();
                    timetableAdapter.notifyDataSetChanged();
                    if (!daysList.get(position).trim().equalsIgnoreCase("Select Day")) {
                        // The untrimmed spinner text is sent to the server, while daySelected
                        // keeps the trimmed form.
                        getTimeTable(daysList.get(position));
                        daySelected = daysList.get(position).trim();
                    } else {
                        daySelected = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Sent with daySelected at its field value; what matters in this first response is the
        // list of days it carries.
        getTimeTable(daySelected);
    }

    /* set recycler view of time table */
    private void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerTimeTable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        timetableAdapter = new StudentTimetableAdapter(STTimeTableActivity.this, itemList);
        recyclerView.setAdapter(timetableAdapter);
    }

    private void getTimeTable(String day) {
        // Clearing here as well covers the first call from onCreate, which does not pass through
        // the listener.
        itemList.clear();
        timetableAdapter.notifyDataSetChanged();
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            // The chosen day is the third argument, after school_id and st_classID.
            Call<STTimeTable> api = apiInterface.getSTTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("st_classID"), day);
            api.enqueue(new Callback<STTimeTable>() {
                @Override
                public void onResponse(Call<STTimeTable> call, Response<STTimeTable> response) {
                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            // A null item list is skipped, since passing it to addAll would throw
                            // and skip the rest of this branch.
                            if (response.body().getItemList() != null) {
                                itemList.addAll(response.body().getItemList());
                            }
                            // True only for the first successful response after onCreate; every
                            // later response takes the else branch and is judged only by whether
                            // it returned any rows.
                            if (daysList.size() <= 1) {
                                daysList.addAll(response.body().getDays());
                                dayAdapter.notifyDataSetChanged();
                                // Rows that came with this first response are dropped; the rows
                                // shown come from the request that the spinner selection below
                                // starts.
                                itemList.clear();
                                boolean isDaySelected = false;
                                int i = 0;
                                // spinner position 0 is "Select Day", so day positions start at 1
                                for (String day : response.body().getDays()) {
                                    try {
                                        i++;
                                        if (day.equalsIgnoreCase(dayOfTheWeek)) {
                                            // Example: with days Monday to Saturday and today
                                            // Wednesday, the loop reaches i = 3 and selects
                                            // position 3, which is Wednesday because position 0 is
                                            // the placeholder. The selection change fires
                                            // onItemSelected, which requests Wednesday's rows.
                                            spinnerDay.setSelection(i);
                                            isDaySelected = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When today's name is not among the returned days, the spinner
                                // stays on the placeholder and the user is asked to pick a day.
                                if (!isDaySelected) {
                                    Toast.makeText(STTimeTableActivity.this, "Please select day", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // After the day names are loaded, an empty result for a chosen day
                                // is reported as "Record not found".
                                if (itemList.size() < 1) {
                                    Toast.makeText(STTimeTableActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(STTimeTableActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try so a false status, a null body or a first response whose
                    // rows were dropped all end with the RecyclerView hidden.
                    if (itemList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                    timetableAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STTimeTable> call, Throwable t) {
                    // A failed call only closes the dialog and shows the api_error text; itemList
                    // was already cleared before the request, so no stale rows remain.
                    progressDialog.dismiss();
                    Toast.makeText(STTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, but every item, including that one, returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
