/*
 * Shows the questions of a submitted survey, each with the user's answer. Every row is numbered
 * from one and shows the question title. The answer line is made visible, and left blank when the
 * response is empty.
 */
package com.torlalix.adapter.survey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.surveyresult.SurveyQuestion;

import java.util.ArrayList;

public class SurveyResultAdapter extends RecyclerView.Adapter<SurveyResultAdapter.MyViewHolder> {
    Context context;
    ArrayList<SurveyQuestion> list;

    public SurveyResultAdapter(Context context, ArrayList<SurveyQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_survey_result, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The display number is the position plus one, so position 0 shows "Ques 1" in both the
        // number line and the question line.
        int pos = position + 1;
        String questionNumber = String.valueOf(pos);
        holder.txt_num.setText("Ques " + questionNumber);
        holder.txt_question.setText("Ques " + questionNumber + ": " + list.get(position).getTitle());
        holder.txt_right.setVisibility(View.VISIBLE);

        // getResponse() must be non-null because toString() is called on it. An empty response
        // clears txt_right, which a recycled row may have filled.
        if (!TextUtils.isEmpty(list.get(position).getResponse().toString())) {
            holder.txt_right.setText("Your Answer -" + list.get(position).getResponse().toString());
        } else {
            holder.txt_right.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's number, question and answer views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_num, txt_question, txt_right;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_question = itemView.findViewById(R.id.txt_question);
            txt_right = itemView.findViewById(R.id.txt_right);
        }
    }
}
