/*
 * Shows the tests and surveys for the logged-in student in two tabs. onCreate reads the school,
 * class and student ids from preferences, creates one TestFragment and one SurveyFragment, places
 * them in a ViewPager with tabs, and calls getdata. getdata fetches every item, sorts them newest
 * first, splits them by type into testList and surveyList, and pushes each list into its fragment.
 * Whenever a launched activity returns RESULT_OK, getdata runs again, so both tabs are refilled in
 * place.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.TabPagerAdapter;
import com.torlalix.adapter.survey.SurveyQuestionAdapter;
import com.torlalix.fragment.SurveyFragment;
import com.torlalix.fragment.TestFragment;
import com.torlalix.model.survey.Datum;
import com.torlalix.model.survey.Survey;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyActivity extends AppCompatActivity implements TestFragment.OnTestFragmentInteractionListener, SurveyFragment.OnSurveyFragmentInteractionListener {

    private static final String TAG = "Survey";
    ViewPager viewPager;
    ProgressDialog progressDialog;
    TabLayout tabLayout;
    TestFragment tFragment;
    SurveyFragment sFragment;
    /**
     * Holds the whole response so it can be sorted once before being split into the two tab lists.
     */
    ArrayList<Datum> tempList = new ArrayList<>();

    ArrayList<Datum> surveyList = new ArrayList<>();
    ArrayList<Datum> testList = new ArrayList<>();

    String SchoolId, ClassId, StudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No tab is restored from saved state: the tabs are the two new fragments below, which
        // getdata fills.
        super.onCreate(null);
        setContentView(R.layout.activity_survey);
        // Resets a static position kept on the question adapter each time this screen is created.
        SurveyQuestionAdapter.listNextPos = 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_survey));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(SurveyActivity.this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(SurveyActivity.this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(SurveyActivity.this).getStringValue("student_class_name") + ")");

        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(this).getStringValue("st_classID");
        StudentId = AppPreferences.getPrefs(this).getStringValue("user_id");

        // One dialog is reused by every getdata call, and each response branch dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        tFragment = new TestFragment();
        sFragment = new SurveyFragment();


        viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(tFragment, getResources().getString(R.string.test));
        adapter.addFragment(sFragment, getResources().getString(R.string.survey));
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragment pages retained instead of
        // destroyed when the user swipes between tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);


        getdata();

    }

    /**
     * The request code is ignored, so any launched activity that returns RESULT_OK triggers a full
     * refetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("-------------------", "commng to result" + resultCode);
        if (resultCode == RESULT_OK) {
            Log.d("-------------------", "calling get data");
            getdata();
        }
    }

    @Override
    public void onSurveyFragmentInteraction(Uri uri) {
    }

    @Override
    public void onTestFragmentInteraction(Uri uri) {
    }

    private void getdata() {
        // No connectivity check is made here; an unreachable server ends in onFailure, which
        // dismisses the dialog.
        progressDialog.show();
        Call<Survey> call = APIClient.getClient().create(SCHInterface.class).getSurveyDetail(SchoolId, ClassId, StudentId);
        Log.e("Request", "" + call.toString());
        call.enqueue(new Callback<Survey>() {
            @Override
            public void onResponse(Call<Survey> call, Response<Survey> response) {
                Log.e("response", "" + response.toString());
                // An error status has a null body and is shown as a failed call is.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(SurveyActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus()) {
                    progressDialog.dismiss();
                    // Clearing before refilling makes a refetch replace the previous items rather
                    // than add to them.
                    tempList.clear();
                    tempList.addAll(response.body().getData());

                    // newest first
                    Collections.sort(tempList, new Comparator<Datum>() {
                        @Override
                        public int compare(Datum o1, Datum o2) {
                            // Passing o2 before o1 reverses the natural order of the created
                            // values, so the largest one sorts first.
                            return o2.getSurvey().getCreated().compareTo(o1.getSurvey().getCreated());
                        }
                    });
                    // Both tab lists are emptied so a refetch rebuilds them from the new data
                    // only.
                    surveyList.clear();
                    testList.clear();


                    for (Datum data : tempList) {
                        // The match is exact and case-sensitive: only "Survey" goes to the survey
                        // tab, and any other type, including "survey", goes to the test tab.
                        if (data.getSurvey().getType().equals("Survey")) {
                            surveyList.add(data);
                        } else {
                            testList.add(data);
                        }
                    }
                    // The fragments are handed the same list objects on every refresh.
                    tFragment.updateDataset(testList);
                    sFragment.updateDataset(surveyList);

                    Log.e("survey", "onResponse: " + response.body().getData());
                } else {
                    progressDialog.dismiss();
                    // A body whose status is false shows the server's own message.
                    Toast.makeText(SurveyActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Survey> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(SurveyActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
