/*
 * Declares an adapter that holds only a Context, with a view holder type that passes its item view
 * straight to the base ViewHolder; it keeps no data list, so nothing here supplies row content.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PTExamScheduleAdapter extends RecyclerView.Adapter<PTExamScheduleAdapter.ExamAdapter> {

    Context context;

    public PTExamScheduleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ExamAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ExamAdapter holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 8;
    }

    class ExamAdapter extends RecyclerView.ViewHolder{

        public ExamAdapter(View itemView) {
            super(itemView);
        }
    }
}
