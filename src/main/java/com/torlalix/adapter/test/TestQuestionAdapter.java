/*
 * Shows a quiz one question at a time: every row is bound, but only the one whose position equals
 * the static listNextPos is visible, and the rest are collapsed to GONE. The visible row fills up
 * to four radio buttons with choice titles and stores each choice's id in the button's hint. When
 * the user ticks a button, its hint is copied into the static responce_que. Because these values
 * live in public static fields, they outlast any one adapter instance and are shared by all of
 * them.
 */
package com.torlalix.adapter.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.f.SurveyQuestion;
import com.torlalix.model.f.SurveyQuestionChoice;

import java.util.ArrayList;
import java.util.List;

public class TestQuestionAdapter extends RecyclerView.Adapter<TestQuestionAdapter.MyViewHolder> {
    Context context;
    ArrayList<SurveyQuestion> list;
    int next;
    public static String responce_que = "";
    public static String survey_question_id;
    public static String survey_id;
    /**
     * Overwritten with the list size on every bind, so after any bind it equals the question
     * count, for example 10 for ten questions.
     */
    public static int listPos = -1;
    /**
     * Index of the question to show. As a static int it starts at 0, so the first question shows
     * until it is changed.
     */
    public static int listNextPos;

    public TestQuestionAdapter(Context context, ArrayList<SurveyQuestion> list, int next) {
        this.context = context;
        this.list = list;
        this.next = next;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_survey_radio_question, parent, false));

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        List<SurveyQuestionChoice> surveyQuestionChoice = list.get(position).getSurveyQuestionChoice();

        // Taken from whichever row binds last, shown or hidden.
        survey_id = list.get(position).getSurveyId();

        String questionNumber = String.valueOf(position + 1);

        listPos = list.size();
        Log.e("listPos", "onBindViewHolder: " + list.size());
        if (listNextPos == position) {
            holder.ly_main.setVisibility(View.VISIBLE);
            holder.title.setText("Ques " + questionNumber + ":  " + list.get(position).getTitle());
            // A recycled row loses its tick and its choices first.
            holder.radioGroup.clearCheck();
            for (RadioButton option : new RadioButton[]{holder.optionOne, holder.optionTwo, holder.optionThree, holder.optionFour}) {
                option.setText("");
                option.setHint(null);
            }
            for (int i = 0; i < surveyQuestionChoice.size(); i++) {
                // Rewritten for each choice, so it ends holding the last choice's value; an empty
                // choice list leaves the value from an earlier bind.
                survey_question_id = surveyQuestionChoice.get(i).getSurveyQuestionId();

                // Only the first four choices are placed on the four radio buttons. Extra choices
                // are ignored, and with fewer than four the remaining buttons stay blank.
                if (i == 0) {
                    holder.optionOne.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionOne.setHint(surveyQuestionChoice.get(i).getId());
                }
                if (i == 1) {
                    holder.optionTwo.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionTwo.setHint(surveyQuestionChoice.get(i).getId());

                }
                if (i == 2) {
                    holder.optionThree.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionThree.setHint(surveyQuestionChoice.get(i).getId());

                }
                if (i == 3) {
                    holder.optionFour.setText(surveyQuestionChoice.get(i).getTitle());
                    holder.optionFour.setHint(surveyQuestionChoice.get(i).getId());

                }
            }
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // clearCheck on a recycled row calls that row's previous listener with
                    // checkedId -1, and the null and range checks make that call do nothing.
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
                    if (radioButton != null && checkedId > -1) {
                        try {

                            // A button cleared for a missing choice has a null hint, so checking
                            // it throws a NullPointerException here, which is caught and printed,
                            // leaving responce_que unchanged. For a filled button, responce_que
                            // holds the choice id, not its title.
                            responce_que = radioButton.getHint().toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }
            });

        } else {
            // Hidden rows skip all choice setup and keep whatever they held before.
            holder.ly_main.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RadioButton optionOne, optionTwo, optionThree, optionFour;
        private RadioGroup radioGroup;
        LinearLayout ly_main;

        public MyViewHolder(View view) {
            super(view);
            optionOne = (RadioButton) view.findViewById(R.id.optionOne);
            optionTwo = (RadioButton) view.findViewById(R.id.optionTwo);
            optionThree = (RadioButton) view.findViewById(R.id.optionThree);
            optionFour = (RadioButton) view.findViewById(R.id.optionFour);
            ly_main = (LinearLayout) view.findViewById(R.id.ly_main);
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            // Clears any selection when the holder is created; binding the shown question clears
            // it again.
            radioGroup.clearCheck();

            title = (TextView) view.findViewById(R.id.question);

        }
    }

}
