/*
 * Shows survey questions one at a time inside a list. Every position is bound, but only the one
 * equal to the static listNextPos gets its title and inputs: radio choices, or a free-text box.
 * The answer is not stored per question. It goes into the static responce_que. Binding also writes
 * the survey id, question id and list size into statics, so callers read these statics after a
 * bind and must change listNextPos and rebind to move to another question. responseMap is only
 * read, to pre-tick a saved choice.
 */
package com.torlalix.adapter.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.f.SurveyQuestion;
import com.torlalix.model.f.SurveyQuestionChoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyQuestionAdapter extends RecyclerView.Adapter<SurveyQuestionAdapter.RadioViewHolder> {
    Context context;
    /**
     * Maps a question id to a chosen choice id. It is read only when a radio question is shown.
     */
    public Map<String, String> responseMap = new HashMap<>();
    ArrayList<SurveyQuestion> list;
    int next;
    /**
     * Shared by all instances. It is -1 until a row is bound, then the list size.
     */
    public static int listPos = -1;
    /**
     * The position of the question to show. Being a static int it starts at 0, so the first
     * question shows until a caller changes it.
     */
    public static int listNextPos;
    /**
     * These are rewritten on every bind, so they hold the ids of the last position bound.
     */
    public static String survey_question_id;
    public static String survey_id;
    /**
     * The latest answer: the typed text for a subjective question, or the chosen choice id for a
     * radio question. It starts empty.
     */
    public static String responce_que = "";

    public SurveyQuestionAdapter(Context context, ArrayList<SurveyQuestion> list, int next) {
        this.context = context;
        this.list = list;
        this.next = next;
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_survey_radio_question, parent, false));
    }

    @Override
    public void onBindViewHolder(final RadioViewHolder holder, int position) {
        List<SurveyQuestionChoice> surveyQuestionChoices = list.get(position).getSurveyQuestionChoice();
        // These run for every bound position, shown or not. For example, binding position 0 and
        // then position 1 leaves survey_question_id at question 1's id.
        survey_id = list.get(position).getSurveyId();
        survey_question_id = list.get(position).getId();
        // Questions are numbered from one for display, so position 2 shows "Ques 3".
        final int pos = position + 1;
        final String questionNumber = String.valueOf(pos);
        listPos = list.size();
        Log.e("listPos", "onBindViewHolder: " + listPos);
        // Both input layouts are hidden first so a recycled row does not keep the previous
        // question's input type. Only the matching layout is made visible below.
        holder.radioLayout.setVisibility(View.GONE);
        holder.subjectiveLayout.setVisibility(View.GONE);
        // Other positions get no title or inputs, and their row is hidden.
        if (listNextPos == position) {
            holder.ly_main.setVisibility(View.VISIBLE);
            holder.title.setText("Ques " + questionNumber + ":  " + list.get(position).getTitle());
            // Any type other than "Radio" or "Checkbox", including null, is treated as subjective.
            // Putting the constant first means a null type does not throw.
            if (!"Radio".equals(list.get(position).getType()) && !"Checkbox".equals(list.get(position).getType())) {
                holder.subjectiveLayout.setVisibility(View.VISIBLE);
                holder.answer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces the shared answer with the full current text of the
                        // box.
                        responce_que = s.toString();
                    }
                });

            } else {
                holder.radioLayout.setVisibility(View.VISIBLE);
                // A recycled row loses its tick and its choices first, so buttons this question
                // does not use stay blank.
                holder.radioGroup.clearCheck();
                for (RadioButton option : new RadioButton[]{holder.optionOne, holder.optionTwo, holder.optionThree, holder.optionFour}) {
                    option.setText("");
                    option.setHint(null);
                }
                // There are four fixed buttons, so choices beyond the fourth have no button.
                for (int i = 0; i < surveyQuestionChoices.size(); i++) {
                    if (i == 0) {
                        holder.optionOne.setText(surveyQuestionChoices.get(i).getTitle());
                        holder.optionOne.setHint(surveyQuestionChoices.get(i).getId());
                        // If a saved answer exists for this question, the button whose choice id
                        // matches it is ticked. An unanswered question has no map entry and ticks
                        // nothing.
                        if (responseMap.get(survey_question_id) != null) {
                            if (surveyQuestionChoices.get(i).getId().equals(responseMap.get(survey_question_id))) {
                                holder.optionOne.setChecked(true);
                            }
                        }
                    }
                    if (i == 1) {
                        holder.optionTwo.setText(surveyQuestionChoices.get(i).getTitle());
                        holder.optionTwo.setHint(surveyQuestionChoices.get(i).getId());
                        if (responseMap.get(survey_question_id) != null) {
                            if (surveyQuestionChoices.get(i).getId().equals(responseMap.get(survey_question_id))) {
                                holder.optionTwo.setChecked(true);
                            }
                        }
                    }
                    if (i == 2) {
                        holder.optionThree.setText(surveyQuestionChoices.get(i).getTitle());
                        holder.optionThree.setHint(surveyQuestionChoices.get(i).getId());
                        if (responseMap.get(survey_question_id) != null) {
                            if (surveyQuestionChoices.get(i).getId().equals(responseMap.get(survey_question_id))) {
                                holder.optionThree.setChecked(true);
                            }
                        }
                    }
                    if (i == 3) {
                        holder.optionFour.setText(surveyQuestionChoices.get(i).getTitle());
                        holder.optionFour.setHint(surveyQuestionChoices.get(i).getId());
                        if (responseMap.get(survey_question_id) != null) {
                            if (surveyQuestionChoices.get(i).getId().equals(responseMap.get(survey_question_id))) {
                                holder.optionFour.setChecked(true);
                            }
                        }
                    }
                }


                holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);

                        // A cleared group reports -1, and the id may match no button, so both
                        // cases are checked before the hint is read.
                        if (radioButton != null && checkedId > -1) {
                            try {
                                // The choice id is stored in the button's hint
                                responce_que = radioButton.getHint().toString();
                            } catch (Exception e) {
                                // If reading the hint fails, the error is only printed and
                                // responce_que keeps its previous value.
                                e.printStackTrace();
                            }

                        }

                    }
                });
            }
        } else {
            holder.ly_main.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one question row: four radio buttons in a group, a free-text box, and the layouts that
     * switch between them.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout ly_main;
        private RadioGroup radioGroup;
        RadioButton optionOne, optionTwo, optionThree, optionFour;
        EditText answer;
        LinearLayout subjectiveLayout;
        LinearLayout radioLayout;

        public RadioViewHolder(View itemView) {
            super(itemView);

            optionOne = itemView.findViewById(R.id.optionOne);
            optionTwo = itemView.findViewById(R.id.optionTwo);
            optionThree = itemView.findViewById(R.id.optionThree);
            optionFour = itemView.findViewById(R.id.optionFour);
            ly_main = itemView.findViewById(R.id.ly_main);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            // Each new holder starts with no choice ticked.
            radioGroup.clearCheck();
            title = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            subjectiveLayout = itemView.findViewById(R.id.subjective_layout);
            radioLayout = itemView.findViewById(R.id.radio_layout);


        }
    }

}
