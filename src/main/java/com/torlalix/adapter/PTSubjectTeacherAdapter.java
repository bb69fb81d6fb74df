/*
 * RecyclerView adapter that shows each subject with its teacher's name in a pair of EditText
 * fields. The column titles are shown only above the first row, so they read as a single header
 * for the whole list.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.PTSubjectTeacher;

import java.util.ArrayList;

public class PTSubjectTeacherAdapter extends RecyclerView.Adapter<PTSubjectTeacherAdapter.TeacherViewHolder> {
    Context context;
    ArrayList<PTSubjectTeacher.Datum> subjectTeacherList;

    public PTSubjectTeacherAdapter(Context context, ArrayList<PTSubjectTeacher.Datum> subjectTeacherList) {
        this.context = context;
        this.subjectTeacherList = subjectTeacherList;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ptsubject_teacher_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {

        // Holders are recycled, so each bind has to set both title views: shown for position 0,
        // hidden for every other row.
        if (position == 0) {
            holder.textSubjectTitle.setVisibility(View.VISIBLE);
            holder.textSubjectTeacherTitle.setVisibility(View.VISIBLE);

        } else {
            holder.textSubjectTitle.setVisibility(View.GONE);
            holder.textSubjectTeacherTitle.setVisibility(View.GONE);


        }
        // Every bind overwrites the fields from the list, so text typed into a field is replaced
        // when its holder is rebound; nothing here reads the fields back.
        holder.edtSubjectName.setText(subjectTeacherList.get(position).getSubjectName());
        holder.edtTeacherName.setText(subjectTeacherList.get(position).getTeacherName());
    }

    @Override
    public int getItemCount() {
        return subjectTeacherList.size();
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        private TextView textSubjectTitle, textSubjectTeacherTitle;
        /**
         * Public, unlike the titles, so code holding a TeacherViewHolder can reach the two edit
         * fields.
         */
        public EditText edtSubjectName, edtTeacherName;

        public TeacherViewHolder(View view) {
            super(view);
            textSubjectTitle = (TextView) view.findViewById(R.id.textSubjectTitle);
            textSubjectTeacherTitle = (TextView) view.findViewById(R.id.textSubjectTeacherTitle);
            edtSubjectName = (EditText) view.findViewById(R.id.edtSubjectName);
            edtTeacherName = (EditText) view.findViewById(R.id.edtTeacherName);

        }
    }
}
