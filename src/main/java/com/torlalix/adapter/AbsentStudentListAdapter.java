/*
 * Lists students from attendance data, showing roll number and name only for entries flagged
 * absent and collapsing the rest. Tapping a row's call area opens the dialer with that student's
 * phone number. Each bind also shows or hides the absent-list card on the host screen, so the
 * context is expected to be a PTAttendanceActivity; if the cast or view lookup fails, the
 * exception is printed and binding continues.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.PTAttendanceActivity;
import com.torlalix.R;
import com.torlalix.model.StudentListAttendance;

import java.util.ArrayList;

public class AbsentStudentListAdapter extends RecyclerView.Adapter<AbsentStudentListAdapter.AbsentViewHolder> {
    Context context;
    ArrayList<StudentListAttendance.Datum> absentList;

    public AbsentStudentListAdapter(Context context, ArrayList<StudentListAttendance.Datum> absentList) {
        this.context = context;
        this.absentList = absentList;
    }

    @Override
    public AbsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbsentViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_absent_student_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final AbsentViewHolder holder, final int position) {
        try {
            // The card is visible whenever the list has any entries, however many of them are
            // flagged absent.
            if (absentList.size() > 0)
                ((PTAttendanceActivity)context).findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
            else
                ((PTAttendanceActivity)context).findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StudentListAttendance.Datum listdata = absentList.get(position);

        // Hides the divider under the last row only; with 3 entries, position 2 has no border.
        if (absentList.size()-1 == position)
            holder.viewBorder.setVisibility(View.GONE);
        else
            holder.viewBorder.setVisibility(View.VISIBLE);

        // The flag is a string compared ignoring case, so "true" and "TRUE" both show the row.
        // Other entries still take a position but their content is set to GONE.
        if (listdata.getIsAbsent().equalsIgnoreCase("true")) {
            holder.linearList.setVisibility(View.VISIBLE);
            holder.textRollNo.setText("" + listdata.getRollno());
            holder.textStudentName.setText(listdata.getName());
        } else {
            holder.linearList.setVisibility(View.GONE);
        }

        holder.ly_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty phone string gives a toast instead of opening the dialer.
                if (absentList.get(position).getPhone().equals("")){
                    Toast.makeText(context, "Number not available.", Toast.LENGTH_SHORT).show();
                }else {
                    // ACTION_DIAL with a tel URI opens the dialer with the number filled in and
                    // does not place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", absentList.get(position).getPhone(), null));
                    context.startActivity(callIntent);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        return absentList.size();
    }

    class AbsentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout linearList;
        private TextView textRollNo;
        private TextView textStudentName;

        LinearLayout ly_call;
        View viewBorder;

        public AbsentViewHolder(View v) {
            super(v);
            textRollNo = v.findViewById(R.id.textRollNo);
            textStudentName = v.findViewById(R.id.textStudentName);
            linearList = v.findViewById(R.id.linearList);
            ly_call = v.findViewById(R.id.ly_call);
            viewBorder = v.findViewById(R.id.viewBorder);

        }

    }
}
