/*
 * RecyclerView adapter in which each item is an attendance report drawn as a table built in code
 * at bind time. The day count comes from the report's total-days string. The first row is a header
 * of roll number, name and day numbers 1 to that count. Each calendar detail then adds one row for
 * a student: roll number, name, and one cell per day filled and coloured from that student's
 * attendance codes. Any exception while building stops the table with only the rows added so far.
 */
package com.torlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torlalix.R;
import com.torlalix.model.PTStudentReport;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    Context context;
    ArrayList<PTStudentReport> ptReport;

    public ReportAdapter(Context context, ArrayList<PTStudentReport> ptReport) {
        this.context = context;
        this.ptReport = ptReport;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_table, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        // The total-days value is a string and sets the number of day columns; a value that is not
        // a number throws NumberFormatException into the catch, leaving the table empty.
        String countStr = ptReport.get(position).getTotalDays();
        TableLayout attendanceReport = holder.tableAttendanceReport;
        // A recycled holder still holds the rows of the report it showed before, so they go
        // first; with no day count the table is then left empty for this item.
        attendanceReport.removeAllViews();
        if (countStr == null || countStr.trim().isEmpty()) {
            return;
        }
        try {
            // For example, "30" gives 30 day columns, so every row has 32 cells with roll number
            // and name added.
            int count = Integer.parseInt(countStr);
            ArrayList<PTStudentReport.CalenderDetail> detailList = new ArrayList<>();
            // Copied into a local list; row index i (from 1) is drawn from entry i - 1 of this
            // copy.
            detailList.addAll(ptReport.get(position).getCalenderDetail());

            // Row 0 is the header (roll no., name, day numbers); each following row is one student
            for (int index = 0; index <= detailList.size(); index++) {

                if (index == 0) {
                    TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, attendanceReport, false);
                    tableRow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
                    // Cell j = 0 is the roll number, j = 1 the name, and each later cell shows day
                    // j - 1; with count 30, j runs 2 to 31 and labels the days 1 to 30.
                    for (int j = 0; j < count + 2; j++) {
                        TextView modItem = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, tableRow, false);
                        modItem.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        modItem.setTextColor(context.getResources().getColor(R.color.colorWhite));
                        modItem.setGravity(Gravity.CENTER);
                        // Inflating with the row as parent, but not attached, gives the view
                        // TableRow.LayoutParams, which is why this cast holds.
                        TableRow.LayoutParams params = (TableRow.LayoutParams) modItem.getLayoutParams();
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                        if (j == 0) {
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_70);
                            modItem.setText("Roll no.");
                        } else if (j == 1) {
                            modItem.setText("Name");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_120);
                        } else {
                            // Day columns share one fixed width, so day cells in the header and
                            // the body rows have the same width.
                            modItem.setText("" + (j - 1));
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                        }
                        modItem.setLayoutParams(params);
                        tableRow.addView(modItem);
                    }
                    attendanceReport.addView(tableRow);

                } else {
                    TableRow tableRow = (TableRow) LayoutInflater.from(context).inflate(R.layout.layout_pt_attendance_report_row, attendanceReport, false);
                    tableRow.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                    PTStudentReport.CalenderDetail calenderDetail = detailList.get(index - 1);
                    List<PTStudentReport.AttendanceDetail> attendanceList = calenderDetail.getAttendanceDetail();
                    PTStudentReport.StudentDetails studentDetails = calenderDetail.getStudentDetails();
                    for (int j = 0; j < count + 2; j++) {
                        // Body cells come from a wrapper layout; the text view inside is styled,
                        // but the wrapper is what is added to the row, and the text view's params
                        // are RelativeLayout ones.
                        View modItemView = LayoutInflater.from(context).inflate(R.layout.layout_report_textview, tableRow, false);
                        TextView modItem = (TextView) modItemView.findViewById(R.id.textContent);
                        modItem.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                        modItem.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                        modItem.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) modItem.getLayoutParams();
                        params.bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) context.getResources().getDimension(R.dimen.margin_1);
                        if (j == 0) {
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_70);
                            modItem.setText("" + studentDetails.getRollNo());
                        } else if (j == 1) {
                            modItem.setText("" + studentDetails.getName());
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_160);
                        } else if ((j - 1) <= attendanceList.size()) {
                            // The code is trimmed and compared ignoring case: "A", "H", "E" and
                            // "S" each get their own colour, and any other value or null is grey.
                            if (attendanceList.get(j - 2).getAttendance() != null && attendanceList.get(j - 2).getAttendance().trim().equalsIgnoreCase("A")) {
                                modItem.setTextColor(context.getResources().getColor(R.color.colorRed));

                            } else if (attendanceList.get(j - 2).getAttendance() != null && attendanceList.get(j - 2).getAttendance().trim().equalsIgnoreCase("H")) {
                                modItem.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                            } else if (attendanceList.get(j - 2).getAttendance() != null && attendanceList.get(j - 2).getAttendance().trim().equalsIgnoreCase("E")) {
                                modItem.setTextColor(context.getResources().getColor(R.color.colorAccent));

                            } else if (attendanceList.get(j - 2).getAttendance() != null && attendanceList.get(j - 2).getAttendance().trim().equalsIgnoreCase("S")) {
                                modItem.setTextColor(context.getResources().getColor(R.color.colorRedDisable));
                            } else {
                                modItem.setTextColor(context.getResources().getColor(R.color.colorGray));

                            }
                            // The raw code is shown, untrimmed.
                            modItem.setText(attendanceList.get(j - 2).getAttendance());
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                        } else {
                            modItem.setText("");
                            params.width = (int) context.getResources().getDimension(R.dimen.margin_50);
                        }

                        modItem.setLayoutParams(params);
                        tableRow.addView(modItemView);
                    }
                    attendanceReport.addView(tableRow);


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return ptReport.size();
    }

    /**
     * Holds the one TableLayout that each bind clears and rebuilds.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableAttendanceReport;

        public ReportViewHolder(View view) {
            super(view);
            tableAttendanceReport = (TableLayout) view.findViewById(R.id.tableAttendanceReport);
        }
    }
}
