/*
 * Runs a survey or test one question per page. It loads the questions and any earlier answers for
 * the id passed in the intent, shows them in a ViewPager, and posts each answer when the user
 * presses Next or Finish. onCreate hides all three buttons and starts getdata, whose reply refills
 * surveyList and responseMap; QuestionAdapter holds both by reference, and the reply also sets
 * which buttons fit the current page. Next and Finish read the current page's answer into the
 * shared surveyId, questionId and responce fields. sendResponcedata then posts them, reloads the
 * data, and either moves on or asks to finish. Each confirm dialog's OK sets RESULT_OK before
 * finishing.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.survey.QuestionAdapter;
import com.torlalix.adapter.survey.SurveyQuestionAdapter;
import com.torlalix.fragment.RadioQuestionFragment;
import com.torlalix.fragment.SubjectiveQuestionFragment;
import com.torlalix.model.f.Question;
import com.torlalix.model.f.SurveyQuestion;
import com.torlalix.model.f.SurveyQuestionChoice;
import com.torlalix.model.f.SurveyResponse;
import com.torlalix.model.surveyResponce.SurveyResponce;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListActivity extends AppCompatActivity {

    /**
     * Questions in page order. The adapter was given this same list, so getdata must refill it in
     * place rather than assign a new one.
     */
    ArrayList<SurveyQuestion> surveyList = new ArrayList<>();
    ProgressDialog progressDialog;
    String SchoolId, ClassId, userId;
    TextView test_title;
    ArrayList<SurveyQuestionChoice> questionlist = new ArrayList<SurveyQuestionChoice>();

    public static int next;
    Button btn_previous, btn_next, btn_finish;
    ViewPager viewPager;
    QuestionAdapter adapter;
    /**
     * Maps a survey question id to the answer the server already holds for it. It is rebuilt from
     * each getdata reply so the pages can show saved answers.
     */
    Map<String, String> responseMap = new HashMap<>();

    private static final String TAG = "Survey";

    String id;
    /**
     * Values for the next answer post. They are set from the current page just before
     * sendResponcedata and kept as fields so setCurrentQuestionInfo can also change the answer.
     */
    String surveyId = "", questionId = "", responce = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No question page is restored from saved state, where it would have no question: getdata
        // builds the pages again with the saved answers.
        super.onCreate(null);
        setContentView(R.layout.activity_survey_question);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Log.d("--------dhfjdh------", getIntent().getStringExtra("Type"));
        getSupportActionBar().setTitle(getIntent().getStringExtra("Type"));
        progressDialog = new ProgressDialog(QuestionListActivity.this);
        progressDialog.setMessage("Loading...");

        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // All three buttons stay hidden until the first getdata reply decides which ones fit the
        // current page.
        btn_previous = (Button) findViewById(R.id.btn_previous);
        btn_previous.setVisibility(View.GONE);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.GONE);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setVisibility(View.GONE);

        SchoolId = AppPreferences.getPrefs(QuestionListActivity.this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(QuestionListActivity.this).getStringValue("student_class_name");
        userId = AppPreferences.getPrefs(QuestionListActivity.this).getStringValue("user_id");

        test_title = (TextView) findViewById(R.id.test_title);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter starts with the empty list and map; no page shows until getdata fills them
        // and calls notifyDataSetChanged.
        adapter = new QuestionAdapter(getSupportFragmentManager(), surveyList, responseMap);
        viewPager.setAdapter(adapter);

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one page without posting anything.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next and Finish run the same steps. Whether a new page or the finish dialog
                // follows is decided in sendResponcedata, by whether the current page is the last
                // one.
                surveyId = surveyList.get(viewPager.getCurrentItem()).getSurveyId();
                questionId = surveyList.get(viewPager.getCurrentItem()).getId();
                setResponseFromViewpager();
                sendResponcedata();
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as Next; the finish dialog opens from sendResponcedata once the
                // answer on the last page is saved.
                surveyId = surveyList.get(viewPager.getCurrentItem()).getSurveyId();
                questionId = surveyList.get(viewPager.getCurrentItem()).getId();
                setResponseFromViewpager();
                sendResponcedata();
            }
        });

        // The id is kept in a field, since each saved answer calls getdata(id) again.
        id = getIntent().getStringExtra("id");
        getdata(id);
    }

    /**
     * Shown after the answer on the last page is saved. OK returns RESULT_OK and closes the
     * activity; Cancel leaves the user on the last page.
     */
    public void showFinishDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionListActivity.this);
        builder.setTitle("Survey Completed");
        builder.setMessage("Are You Sure To Finish");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d("---------set---","result set by question activity");
                        setResult(RESULT_OK);
                        finish();
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Takes the answer held by the question fragment on the current page
    public void setResponseFromViewpager() {
        // The adapter is asked for the fragment at the current position. Any page that is not a
        // RadioQuestionFragment is cast to SubjectiveQuestionFragment, so a page of another
        // fragment type would throw ClassCastException here.
        if (adapter.instantiateItem(viewPager, viewPager.getCurrentItem()) instanceof RadioQuestionFragment) {
            RadioQuestionFragment radioFragment = (RadioQuestionFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            responce = radioFragment.response;
        } else {
            SubjectiveQuestionFragment subjectiveFragment = (SubjectiveQuestionFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            responce = subjectiveFragment.response;
        }
    }

    /**
     * Replaces the default back behaviour. super is never called, so the activity only closes
     * through OK, which also sets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionListActivity.this);
        builder.setTitle("Survey/Test Completed");
        builder.setMessage("Are You Sure To Finish");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d("---------set---","result set by question activity");
                        setResult(RESULT_OK);

                            finish();

                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void getdata(String id) {
        // The progress dialog is shown for every load, including the reload after each saved
        // answer.
        progressDialog.show();
        // Asks for the survey with this id together with the current user's earlier answers.
        Call<Question> callQueBank = APIClient.getClient().create(SCHInterface.class).getQuestion(id, userId);
        Log.e("Request", "" + callQueBank.toString());
        callQueBank.enqueue(new Callback<Question>() {
            @Override
            public void onResponse(Call<Question> call, Response<Question> response) {
                Log.e("response", "" + response.toString());
                // response.body() is null for non-2xx replies, which are shown as a failed call is.
                // The progress dialog is dismissed first, whatever the status.
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                } else if (response.body().getStatus()) {
                    // The list is cleared and refilled rather than replaced, so the adapter keeps
                    // seeing the same list object.
                    surveyList.clear();

                    btn_next.setVisibility(View.VISIBLE);
                    test_title.setText(response.body().getData().getSurvey().getTitle());
                    surveyList.addAll(response.body().getData().getSurveyQuestion());
                    // Each SurveyResponse becomes one map entry. A later entry with the same
                    // question id overwrites an earlier one.
                    responseMap.clear();
                    for (SurveyResponse s : response.body().getData().getSurveyResponse()) {
                        responseMap.put(s.getSurveyQuestionId(), s.getResponse());
                    }
                    // This is the map the adapter already holds; notifyDataSetChanged makes the
                    // pages redraw with its new contents.
                    adapter.responseMap = responseMap;
                    adapter.notifyDataSetChanged();
                    Log.e("survey", "onResponse: " + response.body().getData());

                    // When the list grows to N questions, the button state follows the current
                    // page. For example, page 4 of 5 shows Next, and page 5 of 5 (index 4) hides
                    // Next and shows Finish. With an empty list nothing matches index -1, and Next
                    // is hidden too, as there is no question to answer.
                    if (viewPager.getCurrentItem() == 0)
                        btn_previous.setVisibility(View.GONE);
                    else
                        btn_previous.setVisibility(View.VISIBLE);

                    if (viewPager.getCurrentItem() == surveyList.size() - 1) {
                        btn_next.setVisibility(View.GONE);
                        btn_finish.setVisibility(View.VISIBLE);
                    } else {
                        btn_next.setVisibility(surveyList.isEmpty() ? View.GONE : View.VISIBLE);
                        btn_finish.setVisibility(View.GONE);
                    }
                } else {
                    // A false status only shows the server's message; the list, map and buttons
                    // keep their previous state.
                    Toast.makeText(QuestionListActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Question> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Overwrites the answer to be posted. Next and Finish call setResponseFromViewpager first,
     * which replaces it again with the page's value.
     */
    public void setCurrentQuestionInfo(String response){
        responce = response;
    }

    /**
     * Posts the answer held in userId, surveyId, questionId and responce. No progress dialog is
     * shown for this call.
     */
    public void sendResponcedata() {
        Call<SurveyResponce> callQueBank = APIClient.getClient().create(SCHInterface.class).getSaveSurveyResponce(userId, surveyId, questionId, responce);
        Log.e("userId", "sendResponcedata: " + userId);
        Log.e("survey_id", "sendResponcedata: " + surveyId);
        Log.e("survey_question_id", "sendResponcedata: " + questionId);
        Log.e("responce", "sendResponcedata: " + responce);
        Log.e("Request", "" + callQueBank.toString());
        callQueBank.enqueue(new Callback<SurveyResponce>() {
            @Override
            public void onResponse(Call<SurveyResponce> call, Response<SurveyResponce> response) {
                Log.e("response", "" + response.toString());
                // A non-2xx reply has a null body: nothing was saved, so it is shown as a failed
                // call is and the page stays.
                if (response.body() == null) {
                    Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The static answer held in SurveyQuestionAdapter is cleared only once the server
                // has taken this one.
                SurveyQuestionAdapter.responce_que = "";
                // getdata only queues the reload, so the page move below happens first, and the
                // reload's button logic then sees the new page. For example, saving index 2 of 5
                // moves to index 3 and the reply shows Next; saving index 3 moves to index 4 and
                // the reply shows Finish.
                getdata(id);
                // This check uses surveyList as it was before the reload. On the last page nothing
                // moves, and the finish dialog opens instead.
                if (viewPager.getCurrentItem() == surveyList.size() - 1) {
                    showFinishDialog();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                // The status is checked after the move or the finish dialog. A false status then
                // shows the time-out dialog as well.
                if (response.body().getStatus()) {
                    Log.e("survey", "onResponse: " + response.body().getData());
                } else {
                    showInactiveDialog();
                }
            }

            @Override
            public void onFailure(Call<SurveyResponce> call, Throwable t) {
                // A failed post leaves the page where it is, so pressing the button again reads
                // the page's answer and sends it again.
                Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has only an OK button, which closes the activity with RESULT_OK. Because the dialog is
     * cancelable, back or a tap outside just dismisses it, and the activity stays open.
     */
    private void showInactiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionListActivity.this);
        builder.setTitle("Time Out");
        builder.setMessage("This Survey/Test is Finished");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
