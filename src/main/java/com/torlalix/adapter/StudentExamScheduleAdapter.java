/*
 * Fills a RecyclerView with an exam schedule laid out as a three-column table of subject, date and
 * time. Position 0 is built from string resources in the primary color and bold, and each later
 * position shows one exam read from the list at position minus one. getItemCount adds one to the
 * list size to make room for that extra row, and onBindViewHolder relies on the same offset, so
 * the two must change together. Each branch sets text, color and typeface on all three cells, so a
 * recycled holder carries nothing over.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STTExamSchedule;

import java.util.ArrayList;

public class StudentExamScheduleAdapter extends RecyclerView.Adapter<StudentExamScheduleAdapter.ScheduleViewHolder> {
    Context context;
    /**
     * Kept by reference, not copied; its size decides the row count, so changes to it show only
     * after a notify call on this adapter.
     */
    ArrayList<STTExamSchedule.Datum> itemList;

    public StudentExamScheduleAdapter(Context context, ArrayList<STTExamSchedule.Datum> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_student_exam_schedule_row,viewGroup,false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder viewHolder, int i) {
        // the first row is the column header
        if (i == 0) {
            viewHolder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            viewHolder.textSubjectName.setTypeface(null, Typeface.BOLD);
            
            viewHolder.textDateName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.textDateName.setText(context.getResources().getString(R.string.date));
            viewHolder.textDateName.setTypeface(null, Typeface.BOLD);

            viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.textTime.setText(context.getResources().getString(R.string.time_table));
            viewHolder.textTime.setTypeface(null, Typeface.BOLD);
            // The divider above a row is hidden only for the header; data rows turn it back on
            // because holders are reused between positions.
            viewHolder.viewTop.setVisibility(View.GONE);
        }else {
            // Position 1 maps to index 0, so with three exams positions 1 to 3 read indices 0 to
            // 2.
            STTExamSchedule.Datum mExam=itemList.get(i-1);
            viewHolder.viewTop.setVisibility(View.VISIBLE);
            // Data rows set their own color and typeface, so a holder that showed the header is
            // not left bold.
            viewHolder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewHolder.textSubjectName.setText(mExam.getSubjectName());
            viewHolder.textSubjectName.setTypeface(null, Typeface.NORMAL);
            
            viewHolder.textDateName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewHolder.textDateName.setText(mExam.getDate());
            viewHolder.textDateName.setTypeface(null, Typeface.NORMAL);

            viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewHolder.textTime.setTypeface(null, Typeface.NORMAL);
            // Joins the two times with a spaced dash, so 09:00 and 11:00 show as "09:00 - 11:00".
            viewHolder.textTime.setText(mExam.getFromTime()+" - "+mExam.getToTime());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row, the header; three exams give four rows.
        return itemList.size()+1;
    }

    /**
     * Looks up the three cells and the top divider once per inflated row, so binding does not
     * search the view tree again.
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder{
        private TextView textSubjectName,textDateName,textTime;
        private View viewTop;
        public ScheduleViewHolder(View view) {
            super(view);
            textSubjectName=(TextView)view.findViewById(R.id.textSubjectName);
            textDateName=(TextView)view.findViewById(R.id.textDateName);
            textTime=(TextView)view.findViewById(R.id.textTime);
            viewTop=view.findViewById(R.id.viewTop);
        }
    }
}
