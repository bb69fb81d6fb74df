/*
 * Shows a student's answers to one survey or test, with summary counts. The item's id arrives in
 * the intent extra "id". onCreate sets up the header, reads the school, class and student ids from
 * preferences, finds the summary views, and then calls inItView, which binds the list and calls
 * getdata. On a successful status, the questions replace surveyResult and the title is set. A loop
 * then counts all questions, attempted ones and unanswered ones, and those three totals are
 * displayed.
 */
package com.torlalix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.survey.SurveyResultAdapter;
import com.torlalix.model.surveyresult.SurveyQuestion;
import com.torlalix.model.surveyresult.SuveyResults;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyResultActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    SurveyResultAdapter adapter;
    /**
     * This is the adapter's list, so it is refilled in place rather than replaced.
     */
    ArrayList<SurveyQuestion> surveyResult = new ArrayList<>();

    String SchoolId, ClassId, StudentId, id;
    TextView txt_totalAttempt, txt_totalQuestion, txt_noAttemp, txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_result));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(SurveyResultActivity.this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(SurveyResultActivity.this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(SurveyResultActivity.this).getStringValue("student_class_name") + ")");


        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(this).getStringValue("st_classID");
        StudentId = AppPreferences.getPrefs(this).getStringValue("user_id");

        // The summary views are found before inItView starts the request, so the callback can set
        // them.
        txt_title = findViewById(R.id.txt_title);
        txt_totalQuestion = findViewById(R.id.txt_totalQuestion);
        txt_totalAttempt = findViewById(R.id.txt_totalAttempt);
        txt_noAttemp = findViewById(R.id.txt_noAttemp);

        inItView();
    }

    private void inItView() {
        // getStringExtra returns null if the extra is missing, and that value is passed straight
        // to the request.
        id = getIntent().getStringExtra("id");
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SurveyResultAdapter(SurveyResultActivity.this, surveyResult);
        recyclerView.setAdapter(adapter);

        getdata(id);
    }

    private void getdata(String id) {
        // The arguments go in this order: item id, student id, school id, class id.
        Call<SuveyResults> call = APIClient.getClient().create(SCHInterface.class).getResult(id, StudentId, SchoolId, ClassId);
        Log.e("Request", "" + call.toString());
        call.enqueue(new Callback<SuveyResults>() {
            @Override
            public void onResponse(Call<SuveyResults> call, Response<SuveyResults> response) {
                Log.e("response", "" + response.toString());
                // An error status has a null body and gets the same toast as a failed call.
                if (response.body() == null) {
                    Toast.makeText(SurveyResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus()) {
                    // Clearing and refilling the same list keeps the adapter's reference valid,
                    // and notifyDataSetChanged redraws it.
                    surveyResult.clear();
                    surveyResult.addAll(response.body().getData().getSurveyQuestion());
                    adapter.notifyDataSetChanged();
                    txt_title.setText(response.body().getData().getSurvey().getTitle());

                    int totalQuestion = 0;
                    int totalattempm = 0;
                    int correct = 0;
                    int incorrect = 0;
                    int unanswer = 0;

                    // Each question with an empty response counts as unanswered; every other
                    // question counts as attempted, and is correct only on an exact string match
                    // with the correct answer. For example, responses "", "A", "B" against correct
                    // answers "A", "A", "C" give 3 total, 1 unanswered, 2 attempted, 1 correct and
                    // 1 incorrect. getResponse must not be null, because equals is called on it.
                    for (int i = 0; i < response.body().getData().getSurveyQuestion().size(); i++) {
                        totalQuestion = totalQuestion + 1;
                        if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals("")) {
                            unanswer = unanswer + 1;

                        } else {
                            totalattempm = totalattempm + 1;
                            // The comparison is case-sensitive, so "a" against a correct answer of
                            // "A" counts as incorrect.
                            if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals(response.body().getData().getSurveyQuestion().get(i).getCorrectAnswer())) {
                                correct = correct + 1;
                            } else incorrect = incorrect + 1;
                        }
                    }

                    Log.e("sdfsdfsd", "onResponse: " + correct + totalQuestion + correct);

                    String totalQuestions = String.valueOf(totalQuestion);
                    String totalAttempt = String.valueOf(totalattempm);
                    String noAttemp = String.valueOf(unanswer);
                    String correctFull = String.valueOf(correct);
                    String incorectful = String.valueOf(incorrect);

                    // The total always equals attempted plus unanswered, because each question
                    // falls into exactly one of the two.
                    txt_totalQuestion.setText(totalQuestions);
                    txt_totalAttempt.setText(totalAttempt);
                    txt_noAttemp.setText(noAttemp);

                    Log.e("survey", "onResponse: " + response.body().getData());
                } else {
                    // A body whose status is false shows the server's message, and the list and
                    // counts keep their previous values.
                    Toast.makeText(SurveyResultActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SuveyResults> call, Throwable t) {
                // On a transport failure only a toast is shown; the list and counts are left
                // unchanged.
                Toast.makeText(SurveyResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
