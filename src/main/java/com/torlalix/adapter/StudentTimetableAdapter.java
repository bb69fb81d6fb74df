/*
 * Shows a class timetable as a table of subject, teacher and time, with a header at position 0 and
 * one timetable entry per later position. Entries come from the list at position minus one, which
 * is why getItemCount reports one more than the list size; the count and the index offset must
 * stay in step. The header takes its labels from string resources and is drawn bold in the primary
 * color, and data rows restore normal weight and the primary text color. The divider above a row
 * is toggled per branch, because the same holder may show the header and later a data row.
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
import com.torlalix.model.STTimeTable;

import java.util.ArrayList;

public class StudentTimetableAdapter extends RecyclerView.Adapter<StudentTimetableAdapter.TimetableViewholder> {
    Context context;
    /**
     * Held by reference; the adapter reads it on each bind, so its contents and size at that
     * moment decide what appears.
     */
    ArrayList<STTimeTable.ItemList> itemList;

    public StudentTimetableAdapter(Context context, ArrayList<STTimeTable.ItemList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public TimetableViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_student_time_table_row,viewGroup,false);
        return new TimetableViewholder(view);
    }

    @Override
    public void onBindViewHolder(TimetableViewholder viewholder, int i) {
        // the first row is the column header
        if (i == 0) {
            viewholder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewholder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            viewholder.textSubjectName.setTypeface(null, Typeface.BOLD);
            
            viewholder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewholder.textTeacherName.setText(context.getResources().getString(R.string.teachers));
            viewholder.textTeacherName.setTypeface(null, Typeface.BOLD);

            viewholder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewholder.textTime.setText(context.getResources().getString(R.string.time_table));
            viewholder.textTime.setTypeface(null, Typeface.BOLD);
            // Hiding the divider only for the header keeps a line between data rows but not above
            // the table.
            viewholder.viewTop.setVisibility(View.GONE);
        }else {
            // Subtracts one for the header row, so position 4 shows the fourth entry, index 3.
            STTimeTable.ItemList mTimeItem=itemList.get(i-1);
            viewholder.viewTop.setVisibility(View.VISIBLE);
            // The color and typeface are reset here, so a holder that earlier showed the header is
            // not left bold.
            viewholder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewholder.textSubjectName.setText(mTimeItem.getSubjectName());
            viewholder.textSubjectName.setTypeface(null, Typeface.NORMAL);

            viewholder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewholder.textTeacherName.setText(mTimeItem.getTeacherName());
            viewholder.textTeacherName.setTypeface(null, Typeface.NORMAL);

            viewholder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            viewholder.textTime.setTypeface(null, Typeface.NORMAL);
            // Builds the time span from the start and end times, e.g. 10:00 and 10:45 give "10:00
            // - 10:45".
            viewholder.textTime.setText(mTimeItem.getFromTime()+" - "+mTimeItem.getToTime());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty timetable still shows its column titles.
        return itemList.size()+1;
    }

    /**
     * Looks up the three cells and the divider once per inflated row for reuse across binds.
     */
    class TimetableViewholder extends RecyclerView.ViewHolder{
        private TextView textSubjectName,textTeacherName,textTime;
        private View viewTop;

        public TimetableViewholder(View view) {
            super(view);
            textSubjectName=(TextView)view.findViewById(R.id.textSubjectName);
            textTeacherName=(TextView)view.findViewById(R.id.textTeacherName);
            textTime=(TextView)view.findViewById(R.id.textTime);
            viewTop=view.findViewById(R.id.viewTop);

        }
    }
}
