/*
 * Shows one row per syllabus entry with its subject name and description. There is no header row,
 * so positions map straight to list indices and the row count equals the list size.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.STSyllabus;

import java.util.ArrayList;

public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.SyllabusViewHolder> {
    Context context;
    ArrayList<STSyllabus.Datum> syllabusList;

    public SyllabusAdapter(Context context, ArrayList<STSyllabus.Datum> syllabusList) {
        this.context = context;
        this.syllabusList = syllabusList;
    }

    @Override
    public SyllabusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_syllabus_row,viewGroup,false);
        return new SyllabusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SyllabusViewHolder syllabusViewHolder, int i) {
        // Position i reads index i directly, with no header offset as in the table adapters of
        // this package.
        syllabusViewHolder.textSubjectName.setText(syllabusList.get(i).getSubjectName());
        syllabusViewHolder.textSyllabus.setText(syllabusList.get(i).getDescription());
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, not even a title row.
        return syllabusList.size();
    }

    /**
     * Finds the subject and description views once per inflated row so binds reuse them.
     */
    class SyllabusViewHolder extends RecyclerView.ViewHolder{
        private TextView textSubjectName,textSyllabus;

        public SyllabusViewHolder(View view) {
            super(view);
            textSubjectName=(TextView)view.findViewById(R.id.textSubjectName);
            textSyllabus=(TextView)view.findViewById(R.id.textSyllabus);
        }
    }
}
