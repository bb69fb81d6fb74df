/*
 * Shows one survey question's title above an editable answer box that starts with the response
 * passed in. Each edit copies the whole text into the public response field, which the caller
 * reads to collect the answer. The question and the starting answer are set as plain fields by
 * newInstance, which must be used before the view is created.
 */
package com.torlalix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.f.SurveyQuestion;

/**
 * Survey page for a free-text answer.
 */
public class SubjectiveQuestionFragment extends Fragment {
    TextView title;
    int position = 0;
    EditText answer;
    /**
     * Must be set before onCreateView, which reads its title without a null check.
     */
    public SurveyQuestion surveyQuestion;
    /**
     * Starts as the text given to newInstance and then tracks every edit.
     */
    public String response = "";

    /**
     * Sets the fields directly on the new instance instead of passing them through arguments.
     */
    public static SubjectiveQuestionFragment newInstance(SurveyQuestion sq, String response) {
        SubjectiveQuestionFragment subjectiveQuestionFragment = new SubjectiveQuestionFragment();
        subjectiveQuestionFragment.surveyQuestion = sq;
        subjectiveQuestionFragment.response = response;
        return subjectiveQuestionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_survey_subjective_question, container, false);
        answer = view.findViewById(R.id.answer);
        title = view.findViewById(R.id.question);
        // The title gets a fixed "Ques :  " prefix.
        title.setText("Ques :  "+surveyQuestion.getTitle());
        // Seeds the box before the watcher is added, so this initial text does not pass through
        // the watcher.
        answer.setText(response);
        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The answer is overwritten on every edit, so response holds the latest text.
                response = s.toString();
            }


        });
        return view;
    }

}
