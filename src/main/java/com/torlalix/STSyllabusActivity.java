/*
 * Shows the syllabus entries for the logged-in student's class. onCreate fills the toolbar and
 * header from stored preferences, binds a RecyclerView to syllabusList, then asks SCHInterface for
 * the syllabus of the stored school_id and st_classID. The adapter is built over the same list
 * instance that the asynchronous callback later fills, so the callback only changes syllabusList
 * in place and calls notifyDataSetChanged. Up navigation and the back key both just finish the
 * activity.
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

import com.torlalix.adapter.SyllabusAdapter;
import com.torlalix.model.STSyllabus;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STSyllabusActivity extends AppCompatActivity {

    RecyclerView recyclerSyllabus;
    SyllabusAdapter syllabusAdapter;
    /**
     * Handed by reference to SyllabusAdapter, so it must be cleared and refilled in place, never
     * reassigned, or the adapter would keep drawing the old list.
     */
    ArrayList<STSyllabus.Datum> syllabusList = new ArrayList<STSyllabus.Datum>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_syllabus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.syllabus));

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        textStudentInfo.setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // Must run before the request is sent, because the callback calls
        // syllabusAdapter.notifyDataSetChanged and the adapter is only created here.
        setRecyclerView();

        syllabusList.clear();

        // If no connection is reported, no request is made, no dialog is shown and the list stays
        // empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<STSyllabus> api = apiInterface.getSTSyllabus(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("st_classID"));
            api.enqueue(new Callback<STSyllabus>() {
                @Override
                public void onResponse(Call<STSyllabus> call, Response<STSyllabus> response) {
                    // Dismissed first so the dialog closes on every response, including one whose
                    // body cannot be read.
                    dialog.dismiss();
                    // Clearing here makes a response replace the list's contents rather than
                    // append to them.
                    syllabusList.clear();
                    // A null body, or any exception while reading it, lands in the catch and
                    // leaves the list empty; the notify below still runs so the screen shows that
                    // empty state.
                    try {
                        if (response.body().getStatus()) {
                            syllabusList.addAll(response.body().getData());
                        } else {
                            // A false status shows the server's message; string concatenation
                            // turns a null message into the text null instead of throwing.
                            Toast.makeText(STSyllabusActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    syllabusAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STSyllabus> call, Throwable t) {
                    // A transport failure only closes the dialog and shows the api_error text; the
                    // list keeps whatever it held.
                    dialog.dismiss();
                    Toast.makeText(STSyllabusActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerSyllabus = (RecyclerView) findViewById(R.id.recyclerSyllabus);
        recyclerSyllabus.setLayoutManager(new LinearLayoutManager(this));
        syllabusAdapter = new SyllabusAdapter(STSyllabusActivity.this, syllabusList);
        recyclerSyllabus.setAdapter(syllabusAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled; any other item returns false so it is left to
        // other handlers.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
