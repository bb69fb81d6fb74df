/*
 * Lists surveys as test rows, one per Datum, each showing the survey's title with either a test
 * button or a result panel. Which panel shows, and the button's label, depend on the survey's
 * is_active string and how many survey responses it holds. The test button opens
 * QuestionListActivity with the survey id, through startActivityForResult with request code 1 when
 * the context is a SurveyActivity. The result panel opens TestResultActivity with the same id.
 */
package com.torlalix.adapter.test;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.activity.QuestionListActivity;
import com.torlalix.activity.SurveyActivity;
import com.torlalix.activity.TestResultActivity;
import com.torlalix.model.survey.Datum;

import java.util.ArrayList;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.MyViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself, not a copy; getItemCount and every bind read it directly.
     */
    public ArrayList<Datum> list;

    public TestListAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TestListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestListAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_test_list, parent, false));

    }

    @Override
    public void onBindViewHolder(TestListAdapter.MyViewHolder holder, final int position) {

        holder.title.setText(list.get(position).getSurvey().getTitle());
        holder.ly_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QuestionListActivity.class);
                intent.putExtra("Type", context.getResources().getString(R.string.st_test));
                intent.putExtra("id", list.get(position).getSurvey().getId());
                // Only a SurveyActivity context gets a result back, under request code 1; any
                // other context starts the screen without one.
                if (context instanceof SurveyActivity){
                    ((SurveyActivity)context).startActivityForResult(intent,1);
                }else {
                    context.startActivity(intent);
                }

            }
        });

        Log.e("is acoveeeeee", "onBindViewHolder: " + list.get(position).getSurvey().getIs_active());
        String is_active = list.get(position).getSurvey().getIs_active();

        // Counts the stored responses, where zero means the test was never begun: an active survey
        // with 0 responses reads Start Test, and one with 2 reads Resume Test.
        int size =list.get(position).getSurveyResponse().size();

        // The Yes and No checks are separate ifs, so an is_active other than these two matches
        // neither, and the row keeps the label and visibility left by its last bind.
        if (is_active.equals("Yes")) {
            if (size==0){
                holder.txt_test.setText("Start Test");
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
            }else {
                holder.txt_test.setText("Resume Test");
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
            }

        }
        if (is_active.equals("No")) {
            if (size==0){
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
                holder.txt_test.setText("Not Active");
                // Only this branch sets the row non-clickable. setOnClickListener above makes it
                // clickable again on every bind, and each active branch sets its own label.
                holder.ly_test.setClickable(false);
            }else {

                // An inactive survey that has responses hides the test button and offers only its
                // result.
                holder.ly_test.setVisibility(View.GONE);
                holder.ly_result.setVisibility(View.VISIBLE);

            }

        }

        // Set on every row, though the panel is only visible for an inactive survey with
        // responses.
        holder.ly_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TestResultActivity.class);
                intent.putExtra("id", list.get(position).getSurvey().getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_test, title;
        LinearLayout ly_test, ly_result;

        public MyViewHolder(View view) {
            super(view);
            txt_test = (TextView) view.findViewById(R.id.txt_test);
            title = (TextView) view.findViewById(R.id.title);
            ly_test = (LinearLayout) view.findViewById(R.id.ly_test);
            ly_result = (LinearLayout) view.findViewById(R.id.ly_result);
        }
    }
}
