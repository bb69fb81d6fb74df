/*
 * Presents which teacher takes each subject as a two-column table, with a header at position 0 and
 * teacher entries from the list at position minus one. getItemCount adds one for the header,
 * keeping that offset consistent with onBindViewHolder. The data branch runs inside a try block
 * whose handler only prints the stack trace, so a failing row is left showing whatever its
 * recycled holder last displayed.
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
import com.torlalix.model.STSubjectTeacher;

import java.util.ArrayList;

public class SubjectTeacherAdapter extends RecyclerView.Adapter<SubjectTeacherAdapter.TeacherViewHolder> {
    Context context;
    ArrayList<STSubjectTeacher.Datum> teacherList;

    public SubjectTeacherAdapter(Context context, ArrayList<STSubjectTeacher.Datum> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_subject_teacher_row,viewGroup,false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder teacherViewHolder, int i) {
        // the first row is the column header
        if (i == 0) {
            teacherViewHolder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            teacherViewHolder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            teacherViewHolder.textSubjectName.setTypeface(null, Typeface.BOLD);
            teacherViewHolder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            teacherViewHolder.textTeacherName.setText(context.getResources().getString(R.string.teachers));
            teacherViewHolder.textTeacherName.setTypeface(null, Typeface.BOLD);
            // The header hides the divider above it; data rows show it again at the end of their
            // branch.
            teacherViewHolder.viewTop.setVisibility(View.GONE);
        }else {
            try {
                // Position 1 reads index 0; with two teachers, positions 1 and 2 read indices 0
                // and 1.
                STSubjectTeacher.Datum mTeacher = teacherList.get(i - 1);
                teacherViewHolder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                teacherViewHolder.textSubjectName.setText(mTeacher.getSubjectName());
                teacherViewHolder.textSubjectName.setTypeface(null, Typeface.NORMAL);
                teacherViewHolder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                teacherViewHolder.textTeacherName.setText(mTeacher.getTeacherName());
                teacherViewHolder.textTeacherName.setTypeface(null, Typeface.NORMAL);
                // The divider is switched on last, so if anything above throws, it stays as the
                // holder last left it.
                teacherViewHolder.viewTop.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still shows one row.
        return teacherList.size()+1;
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder{
        private TextView textSubjectName,textTeacherName;
        private View viewTop;

        public TeacherViewHolder(View view) {
            super(view);
            textSubjectName=(TextView)view.findViewById(R.id.textSubjectName);
            textTeacherName=(TextView)view.findViewById(R.id.textTeacherName);
            viewTop=view.findViewById(R.id.viewTop);

        }
    }
}
