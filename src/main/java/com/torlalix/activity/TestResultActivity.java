/*
 * Shows one survey result for the student whose ids are stored in preferences, with the survey id
 * taken from the launching intent. onCreate reads the ids and binds the summary TextViews before
 * inItView runs, because the request uses those fields and its callback writes into those views.
 * inItView ties the shared surveyResult list to the adapter and starts the request. On a
 * successful response, getdata refills that list in place and counts total, attempted,
 * unattempted, correct and incorrect questions into the summary views.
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
import com.torlalix.adapter.test.TestResultAdapter;
import com.torlalix.model.surveyresult.SurveyQuestion;
import com.torlalix.model.surveyresult.SuveyResults;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestResultActivity extends AppCompatActivity {
    TestResultAdapter adapter;
    String id, SchoolId, ClassId, StudentId;
    RecyclerView recyclerView;
    /**
     * The adapter keeps this same list instance, so the response handler must clear and refill it
     * and then notify the adapter rather than assign a new list.
     */
    ArrayList<SurveyQuestion> surveyResult = new ArrayList<>();
    TextView txt_title, txt_totalQuestion, txt_totalAttempt, txt_noAttemp, txt_correct, txt_inCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_result));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") +
                " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // These ids are sent with the result request in getdata, so they must be read before
        // inItView is called below.
        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(this).getStringValue("st_classID");
        StudentId = AppPreferences.getPrefs(this).getStringValue("user_id");

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_totalQuestion = (TextView) findViewById(R.id.txt_totalQuestion);
        txt_totalAttempt = (TextView) findViewById(R.id.txt_totalAttempt);
        txt_noAttemp = (TextView) findViewById(R.id.txt_noAttemp);
        txt_correct = (TextView) findViewById(R.id.txt_correct);
        txt_inCorrect = (TextView) findViewById(R.id.txt_inCorrect);
        // Called last because the request it starts writes into the TextViews bound just above.
        inItView();
    }

    private void inItView() {
        // getStringExtra returns null when the intent has no "id" extra, and that null is then
        // passed on as the survey id.
        id = getIntent().getStringExtra("id");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(TestResultActivity.this));
        adapter = new TestResultAdapter(TestResultActivity.this, surveyResult);
        recyclerView.setAdapter(adapter);
        getdata(id);

    }

    /**
     * Enqueues the request asynchronously; on Android, Retrofit delivers onResponse and onFailure
     * on the main thread, so the callbacks can touch views directly.
     */
    private void getdata(String survey_id) {
        SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
        Call<SuveyResults> result = schInterface.getResult(survey_id, StudentId, SchoolId, ClassId);
        Log.e("Request", "" + result.toString());
        result.enqueue(new Callback<SuveyResults>() {
            @Override
            public void onResponse(Call<SuveyResults> call, Response<SuveyResults> response) {
                Log.e("response", "" + response.toString());
                // An unsuccessful HTTP response has a null body and is shown as a failed call is.
                if (response.body() == null) {
                    Toast.makeText(TestResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus()) {
                    // Clearing first keeps only this response's questions in the list, so a
                    // repeated call does not add duplicate rows.
                    surveyResult.clear();
                    surveyResult.addAll(response.body().getData().getSurveyQuestion());
                    adapter.notifyDataSetChanged();
                    txt_title.setText(response.body().getData().getSurvey().getTitle());
                    // The counters keep totalQue == noAtem + atem and atem == correct + incor.
                    int totalQue, noAtem=0, correct=0, incor=0, atem=0;
                    totalQue = 0;

                    for (int i = 0; i < response.body().getData().getSurveyQuestion().size(); i++) {
                        totalQue++;
                         // An empty response string counts as unattempted. For example, responses
                         // "", "A", "B", "" against correct answers "B", "A", "C", "D" give total
                         // 4, not attempted 2, attempted 2, correct 1, incorrect 1.
                         if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals("")){
                             noAtem++;
                         }else {
                             atem++;
                             // The comparison is exact and case-sensitive, so "a" against a
                             // correct answer "A" counts as incorrect.
                             if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals(response.body().getData().getSurveyQuestion().get(i).getCorrectAnswer())){
                                 correct++;
                             }else {
                                 incor++;
                             }

                         }
                    }
                    Log.e("sdfsdfsd", "onResponse: "+ correct + totalQue + correct );
                    // The counts are turned into strings because TextView.setText(int) would treat
                    // an int as a string resource id.
                    String tq =String.valueOf(totalQue);
                    String ta =String.valueOf(atem);
                    String noAt =String.valueOf(noAtem);
                    String cor =String.valueOf(correct);
                    String inCor =String.valueOf(incor);
                    txt_totalQuestion.setText(tq);
                    txt_totalAttempt.setText(ta);
                    txt_noAttemp.setText(noAt);
                    txt_correct.setText(cor);
                    txt_inCorrect.setText(inCor);

                    Log.e("survey", "onResponse: " + response.body().getData());
                } else {
                    Toast.makeText(TestResultActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SuveyResults> call, Throwable t) {
                // A network or parsing failure shows the same generic error as a response with no
                // body.
                Toast.makeText(TestResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
