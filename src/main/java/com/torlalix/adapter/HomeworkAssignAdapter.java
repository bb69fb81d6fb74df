/*
 * Shows homework assignments as rows of subject and HTML-rendered details in editable text fields,
 * one row per entry of the list given at construction. onBindViewHolder shows the title block only
 * on the first row and flags each entry with whether it is the last. It enables or disables the
 * details field by comparing today's date with the static aDate and permit fields of
 * HomeworkAssignmentActivity, so those must be set before rows are bound.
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

import com.torlalix.HomeworkAssignmentActivity;
import com.torlalix.R;
import com.torlalix.model.PTAssignment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeworkAssignAdapter extends RecyclerView.Adapter<HomeworkAssignAdapter.AssignmentViewHolder> {

    Context context;
    /**
     * Held by reference, so setLastRow writes its flags back into the caller's entries, and
     * changes to the list show only after a notify call.
     */
    ArrayList<PTAssignment.Datum> assignmentList;

    public HomeworkAssignAdapter(Context context, ArrayList<PTAssignment.Datum> assignmentList) {
        this.context = context;
        this.assignmentList = assignmentList;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignmentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_homework_assignment_row,parent,false));
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        PTAssignment.Datum dataModel = assignmentList.get(position);

        // Only the first row shows the title block; the else branch hides it again on a recycled
        // holder that last showed the first row.
        if (position == 0) {
            holder.linearTitle.setVisibility(View.VISIBLE);
        } else
            holder.linearTitle.setVisibility(View.GONE);


        try {
            // Marks each entry with whether it is the final one, e.g. in a list of three only
            // index 2 gets true; the flag is written only when a row is bound, so entries not yet
            // bound keep their earlier value.
            if (position < assignmentList.size()-1) assignmentList.get(position).setLastRow(false);
            else assignmentList.get(position).setLastRow(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.edtSubject.setText(dataModel.getSubjectName());
        // The description is parsed as HTML, so its tags become styling instead of showing as
        // text.
        holder.edtDetails.setText(Html.fromHtml(dataModel.getSubjectDescription()));

        try {
            Date d = Calendar.getInstance().getTime();
            // Built in the same day-month-year form and locale as aDate, so plain string equality
            // can tell whether the assignment is for today; for example "05-03-2024".
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            String formattedDate = df.format(d);
            // Editing is governed by the permit flag when the assignment date is not today, and
            // always allowed for today
            if (!HomeworkAssignmentActivity.aDate.equals(formattedDate)) {
                if (HomeworkAssignmentActivity.permit == 1) {

                    holder.edtDetails.setEnabled(false);
                }
                else{
                    holder.edtDetails.setEnabled(true);
                }
            } else {
                holder.edtDetails.setEnabled(true);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return assignmentList.size();
    }


    public class AssignmentViewHolder extends RecyclerView.ViewHolder{

        public EditText edtSubject;
        public EditText edtDetails;
        public LinearLayout linearTitle;
        public LinearLayout linearRow;

        public AssignmentViewHolder(View itemView) {
            super(itemView);
            linearTitle = (LinearLayout) itemView.findViewById(R.id.linearTitle);
            linearRow = (LinearLayout) itemView.findViewById(R.id.linearRow);
            edtSubject = (EditText) itemView.findViewById(R.id.edtSubject);
            edtDetails = (EditText) itemView.findViewById(R.id.edtDetails);
        }
    }
}
