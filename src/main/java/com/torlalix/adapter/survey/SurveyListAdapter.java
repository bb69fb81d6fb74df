/*
 * Lists surveys with a start area and a result area per row, and shows one of the two depending on
 * whether the survey is active and whether a response exists. Tapping start opens
 * QuestionListActivity with the survey id. When the host is SurveyActivity, it starts that
 * activity for a result with request code 1 so the host gets a callback when the user returns.
 * Tapping result opens SurveyResultActivity with the same id.
 */
package com.torlalix.adapter.survey;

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
import com.torlalix.activity.SurveyResultActivity;
import com.torlalix.model.survey.Datum;

import java.util.ArrayList;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.MyViewHolder> {
    Context context;
    public ArrayList<Datum> list;

    public SurveyListAdapter(Context context, ArrayList<Datum> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_survey_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(list.get(position).getSurvey().getTitle());

        holder.ly_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionListActivity.class);
                // The "Type" extra carries the st_survey string resource, read from resources when
                // the row is clicked.
                intent.putExtra("id", list.get(position).getSurvey().getId());
                intent.putExtra("Type", context.getResources().getString(R.string.st_survey));

                // Only a SurveyActivity host receives onActivityResult. Any other context just
                // starts the activity.
                if (context instanceof SurveyActivity)
                    ((SurveyActivity) context).startActivityForResult(intent, 1);
                else
                    context.startActivity(intent);
            }
        });
        holder.ly_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SurveyResultActivity.class);
                intent.putExtra("id", list.get(position).getSurvey().getId());
                context.startActivity(intent);
            }
        });
        Log.e("is acoveeeeee", "onBindViewHolder: " + list.get(position).getSurvey().getIs_active());
        // getIs_active and getSurveyResponse must both be non-null. Any is_active value other than
        // "Yes" or "No" leaves both areas with the visibility they already had.
        String is_active = list.get(position).getSurvey().getIs_active();
        int size = list.get(position).getSurveyResponse().size();
        // For an active survey, an empty response list shows start, and any response shows result
        // instead. For example, a size of 2 hides ly_test and shows ly_result.
        if (is_active.equals("Yes")) {
            if (size == 0) {
                holder.txt_test.setText("Start Survey");
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
            } else {
                holder.ly_test.setVisibility(View.GONE);
                holder.ly_result.setVisibility(View.VISIBLE);
            }
        }
        // An inactive survey with no response still shows the start area, but relabels it "Not
        // Active" and makes it non-clickable. setClickable(false) runs after setOnClickListener,
        // which makes the view clickable, so this order is what keeps the tap from firing.
        if (is_active.equals("No")) {
            if (size == 0) {
                holder.ly_test.setVisibility(View.VISIBLE);
                holder.ly_result.setVisibility(View.GONE);
                holder.txt_test.setText("Not Active");
                holder.ly_test.setClickable(false);
            } else {
                holder.ly_test.setVisibility(View.GONE);
                holder.ly_result.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_test, txt_result, title;
        LinearLayout ly_test, ly_result;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_test = itemView.findViewById(R.id.txt_test);
            txt_result = itemView.findViewById(R.id.txt_result);
            title = itemView.findViewById(R.id.title);
            ly_test = itemView.findViewById(R.id.ly_test);
            ly_result = itemView.findViewById(R.id.ly_result);

        }
    }
}
