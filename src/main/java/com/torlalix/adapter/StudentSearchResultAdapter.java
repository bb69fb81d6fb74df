/*
 * Lists student search results, one card per StudentDetail, showing the student's name, father's
 * name, roll number and class. updateDataSet swaps in a new list and asks for a full rebind.
 * Tapping a card starts StudentSearchDetailActivity with that student's user id under the
 * "user_id" extra.
 */
package com.torlalix.adapter;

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
import com.torlalix.activity.StudentSearchDetailActivity;
import com.torlalix.model.search.StudentDetail;

import java.util.ArrayList;

public class StudentSearchResultAdapter extends RecyclerView.Adapter<StudentSearchResultAdapter.StudentViewHolder> {

    /**
     * Replaced by the constructor and by updateDataSet, so the list passed in is the one shown;
     * the adapter keeps the caller's reference rather than a copy.
     */
    ArrayList<StudentDetail> studentList = new ArrayList<>();
    Context context;
    String title;

    public StudentSearchResultAdapter(Context context, ArrayList<StudentDetail> modelList){
        this.context = context;
        this.title = title;
        studentList = modelList;
    }

    /**
     * Swaps the list reference wholesale and calls notifyDataSetChanged, so every visible row is
     * rebound at once with no per-item change events.
     */
    public void updateDataSet(ArrayList<StudentDetail> newModelList){
        studentList = newModelList;
        notifyDataSetChanged();
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_student_search_item,parent,false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, final int position) {

        // Null parts are skipped rather than printed as "null". The two parts are joined with a
        // space, so "Ravi" and "Kumar" show as "Ravi Kumar".
        String name = "";

        if(studentList.get(position).getUser().getFirstName() != null){
            name += studentList.get(position).getUser().getFirstName();
        }

        if(studentList.get(position).getUser().getLastName() != null){
            name += (name.isEmpty() ? "" : " ") + studentList.get(position).getUser().getLastName();
        }

        holder.studentName.setText(""+name);
        // These labels are plain concatenations, so a null father's name or roll number appears as
        // the text "null", unlike the name parts above.
        holder.fatherName.setText("Father's Name : "+studentList.get(position).getUser().getFatherName());
        holder.rollNumber.setText("Roll No. : "+studentList.get(position).getUser().getRollno());
        holder.className.setText("Class : "+studentList.get(position).getLecture().getName());

        // The listener captures the position it was bound at; a recycled holder gets a new
        // listener on its next bind, so each tap reads the item the card currently shows.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("---------skjf-----", studentList.get(position).getUser().getId());

                Intent intent = new Intent(context, StudentSearchDetailActivity.class);
                // The id is passed as a string under the key "user_id", which the opened screen
                // has to read with that same key.
                intent.putExtra("user_id",studentList.get(position).getUser().getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per result with no header row, so positions map straight to list indices.
        return studentList.size();
    }


    /**
     * Finds the four text views and the clickable main layout once per inflated card, so binding
     * does not search the view tree again.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {

        TextView studentName, fatherName, rollNumber, className;
        LinearLayout mainLayout;

        public StudentViewHolder(View itemView) {
            super(itemView);

            studentName = (TextView) itemView.findViewById(R.id.studentName);
            fatherName = (TextView) itemView.findViewById(R.id.fatherName);
            rollNumber = (TextView) itemView.findViewById(R.id.rollNumber);
            className = (TextView) itemView.findViewById(R.id.className);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
        }
    }
}
