/*
 * Shows the exam schedule for the student's class. The header is filled from AppPreferences, and
 * the RecyclerView adapter is bound to itemList. Then, only when a network connection is reported,
 * a Retrofit request is sent with school_id and st_classID. The response callback refills that
 * same list, sets the exam name and tells the adapter to redraw; tapping back or up just finishes
 * the activity.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.StudentExamScheduleAdapter;
import com.torlalix.model.STTExamSchedule;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STExamScheduleActivity extends AppCompatActivity
{
    RecyclerView recyclerView;
    StudentExamScheduleAdapter scheduleAdapter;
    /**
     * Handed to the adapter in setRecyclerView and only ever cleared and refilled in place, so the
     * adapter keeps seeing the same list instance.
     */
    ArrayList<STTExamSchedule.Datum> itemList=new ArrayList<>();
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_exam_schedule);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.exam_schedule));

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText((AppPreferences.getPrefs(this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(this).getStringValue("student_class_name")+")"));

        // Must run before the request is sent, because both callbacks assume scheduleAdapter
        // exists when onResponse calls notifyDataSetChanged.
        setRecyclerView();
        // With no connection nothing is requested, so the list stays empty and no progress dialog
        // is created.
        if (Utils.isNetworkConnected(this, true)) {
        progressDialog= Utils.getProgressDialog(STExamScheduleActivity.this);
        progressDialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        Call<STTExamSchedule> call = apiInterface.getSTExamSchedule(AppPreferences.getPrefs(this).getStringValue("school_id"),
                                                                    AppPreferences.getPrefs(this).getStringValue("st_classID"));
        call.enqueue(new Callback<STTExamSchedule>() {
            @Override
            public void onResponse(Call<STTExamSchedule> call, Response<STTExamSchedule> response) {
                progressDialog.dismiss();
                // Cleared before filling so a repeated response cannot duplicate rows; when status
                // is false or an exception is thrown, the list ends up empty.
                itemList.clear();
                // Retrofit returns a null body for unsuccessful HTTP responses, so body() calls
                // can throw NullPointerException here; it is caught and the empty list is shown.
                try {
                    if (response.body().getStatus()) {
                        ((TextView)findViewById(R.id.examName)).setText(response.body().getExamName());
                        itemList.addAll(response.body().getData());
                    } else {
                        Toast.makeText(STExamScheduleActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs after the try block whatever happened, so the screen always reflects the
                // cleared or refilled list.
                scheduleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<STTExamSchedule> call, Throwable t) {
                // On transport failure the list is not touched; only the dialog is closed and a
                // generic error shown.
                progressDialog.dismiss();
                Toast.makeText(STExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
        }
    }

    private void setRecyclerView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerTimeTable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scheduleAdapter = new StudentExamScheduleAdapter(this, itemList);
        recyclerView.setAdapter(scheduleAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
