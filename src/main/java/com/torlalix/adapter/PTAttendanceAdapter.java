/*
 * Shows a grid of roll numbers where tapping one toggles that student's absent flag, and absentees
 * are drawn as white text on a red circle. Each toggle rebuilds the static
 * PTAttendanceActivity.absentList from the whole list, then shows or hides the activity's absent
 * card and refreshes its absentStudentListAdapter. That activity must have set both statics before
 * any tap.
 */
package com.torlalix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlalix.PTAttendanceActivity;
import com.torlalix.R;
import com.torlalix.model.PTAttendance;
import com.torlalix.model.StudentListAttendance;

import java.util.ArrayList;

public class PTAttendanceAdapter extends RecyclerView.Adapter<PTAttendanceAdapter.AttendanceViewHolder> {

    ArrayList<PTAttendance> stList;
    Context context;
    ProgressDialog dialog;
    /**
     * Entries carry isAbsent as a string; when binding, "false" in any case means present and any
     * other value is drawn as absent.
     */
    ArrayList<StudentListAttendance.Datum> attendanceList;

    public PTAttendanceAdapter(Context context, ArrayList<StudentListAttendance.Datum> attendanceList) {
        this.context = context;
        this.stList = stList;
        this.attendanceList = attendanceList;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_rollno_table, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, final int position) {
        // Appending "" makes the value a String, so setText always receives text.
        holder.textRollno.setText(attendanceList.get(position).getRollno() + "");

        if (attendanceList.get(position).getIsAbsent().equalsIgnoreCase("false")) {
            // Both branches set text colour and background, so a recycled cell does not keep the
            // other state's look.
            holder.textRollno.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textRollno.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.textRollno.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.textRollno.setBackground(context.getResources().getDrawable(R.drawable.circle_red_background));
        }

        // The position is stored in the tag and read back at click time; that is how the listener
        // finds its entry.
        holder.textRollno.setTag(position);
        holder.textRollno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Integer) {
                    // Toggle the absent flag and rebuild the shared absent list
                    StudentListAttendance.Datum dataModel = attendanceList.get(Integer.parseInt(v.getTag().toString()));
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    // Only "false", in any case, becomes "true"; any other value is set to
                    // "false".
                    if (dataModel.getIsAbsent().equalsIgnoreCase("false")) {
                        attendanceList.get(position).setIsAbsent("true");
                    } else {
                        attendanceList.get(position).setIsAbsent("false");
                    }
                    // Redraws only the tapped cell with its new colours.
                    notifyItemChanged(position);
                    // The absent list is cleared and refilled from every entry, not edited in
                    // place, so its order follows attendanceList and a value of "true" in any case
                    // counts.
                    PTAttendanceActivity.absentList.clear();
                    for (StudentListAttendance.Datum data : attendanceList) {
                        if (data.getIsAbsent().equalsIgnoreCase("true")) {
                            PTAttendanceActivity.absentList.add(data);
                        }
                    }
                    // The card lookup casts the context to PTAttendanceActivity; if that fails it
                    // is only logged and the toggle still stands.
                    try {
                        if (PTAttendanceActivity.absentList.size() > 0){
                            ((PTAttendanceActivity) context).findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
                        }
                        else{
                            ((PTAttendanceActivity) context).findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the rebuild so the absent-list adapter sees the new contents.
                    PTAttendanceActivity.absentStudentListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private TextView textRollno;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            textRollno = (TextView) itemView.findViewById(R.id.textRollno);
        }
    }
}
