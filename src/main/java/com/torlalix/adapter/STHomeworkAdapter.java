/*
 * Shows homework assignments as rows of subject name and details, with a title header visible only
 * above the first row. Each holder looks up its views once when it is created, and binding fills
 * them from the assignment at the given position. The list passed to the constructor is used
 * directly as the data source.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlalix.R;
import com.torlalix.model.STTHomeworkAssignment;

import java.util.ArrayList;

public class STHomeworkAdapter extends RecyclerView.Adapter<STHomeworkAdapter.AssignmentViewHolder> {
    ArrayList<STTHomeworkAssignment.Datum> assignmentList;
    Context context;

    public STHomeworkAdapter(Context context, ArrayList<STTHomeworkAssignment.Datum> assignmentList) {
        this.context = context;
        this.assignmentList = assignmentList;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignmentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_st_home_work_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        STTHomeworkAssignment.Datum assignment = assignmentList.get(position);

        // Holders are reused across positions, so visibility is set in both branches; setting it
        // only for position 0 would leave the title showing on a recycled row further down.
        if (position == 0) {
            holder.linearTitle.setVisibility(View.VISIBLE);
        } else {
            holder.linearTitle.setVisibility(View.GONE);
        }

        holder.edtSubject.setText(assignment.getSubjectName());
        // The description is parsed as HTML, so tags in it become styled text in the field instead
        // of appearing literally.
        holder.edtDetails.setText(Html.fromHtml(assignment.getSubjectDescription()));
    }

    @Override
    public int getItemCount() {
        // The row count is read from the caller's list on each call.
        return assignmentList.size();
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearTitle, linearRow;
        public EditText edtSubject, edtDetails;

        public AssignmentViewHolder(View view) {
            super(view);
            linearTitle = (LinearLayout) view.findViewById(R.id.linearTitle);
            linearRow = (LinearLayout) view.findViewById(R.id.linearRow);
            edtSubject = (EditText) view.findViewById(R.id.edtSubject);
            edtDetails = (EditText) view.findViewById(R.id.edtDetails);
        }
    }
}
