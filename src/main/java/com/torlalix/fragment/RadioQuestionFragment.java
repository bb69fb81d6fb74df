/*
 * Shows one survey question as a radio group and tracks the id of the chosen option. newInstance
 * stores the question and any earlier answer. onCreateView then fills the first four buttons from
 * the question's choices and checks the button whose choice id equals that answer. Each button's
 * hint carries its choice id, and the check listener copies the hint of the newly checked button
 * into response, where the caller can read it.
 */
package com.torlalix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.f.SurveyQuestion;
import com.torlalix.model.f.SurveyQuestionChoice;

import java.util.List;

/**
 * Shows one survey question with up to four radio choices. The selected choice id is kept in the
 * response field.
 */
public class RadioQuestionFragment extends Fragment {

    TextView title;
    RadioButton optionOne;
    RadioButton optionTwo;
    RadioButton optionThree;
    RadioButton optionFour;
    int position = 0;
    RadioGroup radioGroup;
    /**
     * This page's question and answer, set by newInstance on the new fragment.
     */
    public SurveyQuestion surveyQuestion;
    /**
     * Holds the chosen choice id. It can be empty, null when newInstance gets null, or the id of
     * the last button checked.
     */
    public String response="";
    /**
     * Sets the public fields directly on the new instance, before onCreateView reads them.
     */
    public static RadioQuestionFragment newInstance(SurveyQuestion question,String res) {
        RadioQuestionFragment radioQuestionFragment = new RadioQuestionFragment();
        radioQuestionFragment.surveyQuestion = question;
        radioQuestionFragment.response = res;
        if(res!=null){
            Log.d("-----test-------",res);
        }

        return radioQuestionFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_survey_radio_question, container, false);

        title = (TextView) view.findViewById(R.id.question);
        title.setText("Ques :  "+surveyQuestion.getTitle());

        optionOne = (RadioButton) view.findViewById(R.id.optionOne);
        optionTwo = (RadioButton) view.findViewById(R.id.optionTwo);
        optionThree = (RadioButton) view.findViewById(R.id.optionThree);
        optionFour = (RadioButton) view.findViewById(R.id.optionFour);
        radioGroup=(RadioGroup) view.findViewById(R.id.radioGroup);
        // Clears any checked state before the saved answer is restored from response.
        radioGroup.clearCheck();

        // each option's hint carries the id of its choice
        List<SurveyQuestionChoice> surveyQuestionChoice=surveyQuestion.getSurveyQuestionChoice();
        // Choices past the fourth have no button and are skipped. With fewer than four choices,
        // the spare buttons keep their layout text. Example: with response "7" and choice ids
        // ["5", "7"], only optionTwo ends up checked.
        for(int i=0;i<surveyQuestionChoice.size();i++){
            if(i==0) {
                optionOne.setText(surveyQuestionChoice.get(i).getTitle());
                optionOne.setHint(surveyQuestionChoice.get(i).getId());
                if(response!=null &&  surveyQuestionChoice.get(i).getId().equals(response))
                    optionOne.setChecked(true);

            }
            if(i==1) {
                optionTwo.setText(surveyQuestionChoice.get(i).getTitle());
                optionTwo.setHint(surveyQuestionChoice.get(i).getId());
                if(response!=null && surveyQuestionChoice.get(i).getId().equals(response))
                    optionTwo.setChecked(true);

            }
            if(i==2) {
                optionThree.setText(surveyQuestionChoice.get(i).getTitle());
                optionThree.setHint(surveyQuestionChoice.get(i).getId());
                if(response!=null && surveyQuestionChoice.get(i).getId().equals(response))
                    optionThree.setChecked(true);

            }
            if(i==3) {
                optionFour.setText(surveyQuestionChoice.get(i).getTitle());
                optionFour.setHint(surveyQuestionChoice.get(i).getId());
                if(response!=null && surveyQuestionChoice.get(i).getId().equals(response))
                    optionFour.setChecked(true);

            }


        }
        // The listener is attached after the restore, so restoring a check does not call it;
        // response already holds that id.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                // Guards against the -1 id that a cleared group reports and against an id with no
                // matching button, so response keeps its last value.
                if(checkedRadioButton!=null && checkedId>-1)
                try {
                    response=checkedRadioButton.getHint().toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

}
