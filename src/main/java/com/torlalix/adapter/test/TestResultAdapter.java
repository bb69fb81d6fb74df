/*
 * Lists a finished test question by question, with each row showing the question number and title,
 * then its outcome. A response whose string form is empty marks the question not attempted. One
 * equal to the correct answer shows only the correct text, and any other shows the correct answer
 * beside the user's answer. Each branch sets all three outcome views, so a recycled row shows
 * nothing from its previous bind.
 */
package com.torlalix.adapter.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.surveyresult.SurveyQuestion;

import java.util.ArrayList;

public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.MyViewHolder> {
    Context context;
    ArrayList<SurveyQuestion> list;

    public TestResultAdapter(Context context, ArrayList<SurveyQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_test_result, parent, false));

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Log.e("rrrrrrrrrr", "onBindViewHolder: "+list.get(position).getResponse() );
        String questionNumber = String.valueOf(position + 1);
        // txt_num shows only the number; the question line repeats it before the title.
        holder.txt_num.setText("Ques " + questionNumber);
        holder.txt_question.setText("Ques " + questionNumber + ": " + list.get(position).getTitle());


        // Only the empty string counts as unanswered; a response such as a single space counts as
        // an answer and goes on to the comparison.
        if (TextUtils.isEmpty(list.get(position).getResponse().toString())) {
            holder.txt_notattempt.setVisibility(View.VISIBLE);
            holder.txt_right.setVisibility(View.GONE);
            holder.txt_rong.setVisibility(View.GONE);


        } else {
            // Compares the correct answer with the response object itself: with correct B and
            // response B the row reads Correct Answer -B, while response A shows Correct Answer is
            // -B and Your Answer -A.
            if (list.get(position).getCorrectAnswer().equals(list.get(position).getResponse())) {
                holder.txt_right.setVisibility(View.VISIBLE);
                holder.txt_rong.setVisibility(View.GONE);
                holder.txt_notattempt.setVisibility(View.GONE);
                holder.txt_right.setText("Correct Answer -" + list.get(position).getCorrectAnswer());

            } else{
                holder.txt_right.setVisibility(View.VISIBLE);
                holder.txt_rong.setVisibility(View.VISIBLE);
                holder.txt_notattempt.setVisibility(View.GONE);
                holder.txt_right.setText("Correct Answer is -" + list.get(position).getCorrectAnswer());
                holder.txt_rong.setText("Your Answer -" + list.get(position).getResponse().toString());
            }

        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_num, txt_question, txt_right, txt_rong,txt_notattempt;

        public MyViewHolder(View view) {
            super(view);
            txt_num = (TextView) view.findViewById(R.id.txt_num);
            txt_question = (TextView) view.findViewById(R.id.txt_question);
            txt_right = (TextView) view.findViewById(R.id.txt_right);
            txt_rong = (TextView) view.findViewById(R.id.txt_rong);
            txt_notattempt = (TextView) view.findViewById(R.id.txt_notatmpt);

        }
    }
}
