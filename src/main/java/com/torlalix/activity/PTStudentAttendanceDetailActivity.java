/*
 * Shows one student's attendance as a month-by-month table, for the student whose id arrives in
 * the launching intent. onCreate sets up the toolbar and header, then calls getResultData, which
 * fetches the report for the stored school id and that student without blocking the screen. When
 * the response reports success, it replaces attendanceReport and showResult builds the table. The
 * table has a bold header row, one row per month and a bold total row. The totals are summed while
 * the month rows are built, so the rows must be produced in that order. A progress dialog kept in
 * a field is shown before the request and dismissed in both callbacks.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.model.search.StudentAttendanceReport;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentAttendanceDetailActivity extends AppCompatActivity {

    /**
     * Starts as an empty report and is replaced by the response body only when its status is true;
     * showResult reads only this field.
     */
    StudentAttendanceReport attendanceReport = new StudentAttendanceReport();
    TableLayout tableResult;
    ProgressDialog dialog;
    /**
     * The pending report request; onDestroy cancels it and closes its dialog.
     */
    Call<StudentAttendanceReport> call;
    /**
     * title starts as null, so a missing "title" extra leaves it null and selects the default
     * toolbar title; userId starts empty but is overwritten in onCreate.
     */
    String title,userId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_attendance_detail);
        tableResult = findViewById(R.id.tableResult);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        // The check is on null rather than on hasExtra, so a "title" extra that holds null also
        // falls back to the string resource.
        if (title == null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        } else {
            getSupportActionBar().setTitle(title);
        }

        findViewById(R.id.relFilter).setVisibility(View.GONE);
        // getStringExtra returns null when the extra is absent, so userId can be null here and is
        // passed to the request as it is.
        userId = getIntent().getStringExtra("userId");

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // Loading starts only after tableResult and the toolbar are bound, because the callback
        // writes rows into tableResult.
        getResultData();
    }

    private void getResultData() {
        // With no network nothing is requested, no dialog appears and the table stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            // The dialog is stored in a field so both callbacks can dismiss the same instance.
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            AppPreferences pref = AppPreferences.getPrefs(this);
            SCHInterface dashboardInterface = APIClient.getClient().create(SCHInterface.class);
            call = dashboardInterface.getStudentAttendanceReport(pref.getStringValue("school_id"), userId);
            call.enqueue(new Callback<StudentAttendanceReport>() {
                @Override
                public void onResponse(Call<StudentAttendanceReport> call, Response<StudentAttendanceReport> response) {
                    // The dialog is dismissed before the body is inspected, so it closes on every
                    // reply, including a failed status or a missing body.
                    dialog.dismiss();
                    // A null body (an HTTP error status) makes getStatus throw; this catch then
                    // shows the same error as a network failure.
                    try {
                        if (response.body().getStatus()) {
                            attendanceReport = response.body();
                            showResult();
                        } else {
                            // Prefixing with "" keeps makeText from receiving a null message.
                            Toast.makeText(PTStudentAttendanceDetailActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTStudentAttendanceDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<StudentAttendanceReport> call, Throwable t) {
                    // A transport failure shows the generic API error string instead of a server
                    // message; a request cancelled as the screen closed shows nothing.
                    dialog.dismiss();
                    if (!call.isCanceled())
                        Toast.makeText(PTStudentAttendanceDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends rows to tableResult without clearing it first, so calling this twice would show the
     * table twice. Rows are inflated from layouts and styled in code; each cell gets 1-unit bottom
     * and right margins so the colorBorderLine row background shows through as grid lines.
     */
    private void showResult() {
        // Assumes getData, getAttendancedata and getAttendance are all non-null; a null anywhere
        // throws, and the exception is caught in onResponse.
        ArrayList<StudentAttendanceReport.Attendance> attendances = attendanceReport.getData().getAttendancedata().getAttendance();
        Log.d("----row-----", "" + attendances.size());
        TableRow tr;
        TextView record;
        // Running sums across all months, used only by the total row: total_d for days held,
        // total_o for days obtained, total_a for absences.
        int total_d = 0;
        int total_o = 0;
        int total_a = 0;
        // The bound is size + 1 inclusive, giving size + 2 rows: index 0 is the header, 1..size
        // are months, and size + 1 is the total row. With 3 months, i runs 0..4, with months at
        // 1..3 and the total at 4.
        for (int i = 0; i <= attendances.size() + 1; i++) {
            Log.d("----row-----", "" + i);
            // Four header columns; the first three are margin_100 wide and the percentage column
            // is margin_60 wide, and data and total rows use the same widths so the columns line
            // up.
            if (i == 0) {
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    record = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tr, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    record.setPadding(padding, padding, padding, padding);
                    record.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    record.setTypeface(null, Typeface.BOLD);
                    record.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    record.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) record.getLayoutParams();
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        record.setText("Month");
                    } else if (j == 1) {
                        record.setText("Absent");
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        record.setText("Obtain/Total");
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        record.setText("%");
                        params.width = (int) getResources().getDimension(R.dimen.margin_60);
                    }
                    record.setLayoutParams(params);

                    tr.addView(record);
                }
                tableResult.addView(tr);
            } else if (i > attendances.size()) {
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    record = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tr, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    record.setPadding(padding, padding, padding, padding);
                    record.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    record.setTypeface(null, Typeface.BOLD);
                    record.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    record.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) record.getLayoutParams();
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        record.setText("Total");
                    } else if (j == 1) {
                        record.setText("" + total_a);
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        record.setText("" + total_o + "/" + total_d);
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        // If no days were held in total, the percentage cell keeps whatever text
                        // the inflated layout has, while a month row shows "0%" in the same case.
                        if (total_d != 0) {
                            // Integer division truncates. For example, 77 obtained of 90 days
                            // gives 7700 / 90 = 85, shown as "85%".
                            int pt = (total_o * 100) / total_d;
                            record.setText("" + pt + "%");
                        }
                        params.width = (int) getResources().getDimension(R.dimen.margin_60);
                    }
                    record.setLayoutParams(params);
                    tr.addView(record);
                }
                tableResult.addView(tr);
            } else {
                // Index i - 1 maps row 1 to the first month, because row 0 is the header.
                StudentAttendanceReport.Attendance attendance = attendances.get(i - 1);
                // The sums are updated before the cells are built and before the loop reaches the
                // total row, which depends on them.
                total_d = total_d + attendance.getTotal();
                total_o = total_o + attendance.getObtained();
                total_a = total_a + attendance.getAbsent();
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    record = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tr, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    record.setPadding(padding, padding, padding, padding);
                    record.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    record.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    record.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) record.getLayoutParams();
                    params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        record.setText(attendance.getMonth());
                    } else if (j == 1) {
                        record.setText("" + attendance.getAbsent());
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        record.setText("" + attendance.getObtained() + "/" + attendance.getTotal());
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        // A zero total falls to the else branch, so the division below never
                        // divides by zero.
                        if (attendance.getTotal() != 0) {
                            // For example, 17 of 20 gives 1700 / 20 = 85%, and 7 of 9 gives 700 /
                            // 9 = 77% because the fraction is dropped.
                            int pt = (attendance.getObtained() * 100) / attendance.getTotal();
                            record.setText("" + pt + "%");
                        } else {
                            record.setText("0%");
                        }
                        params.width = (int) getResources().getDimension(R.dimen.margin_60);
                    }
                    record.setLayoutParams(params);
                    tr.addView(record);
                }
                tableResult.addView(tr);
            }
        }

    }

    /**
     * Returns true for every item, so all menu selections are consumed here; only the home arrow
     * closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The request and its dialog end with the screen (closed or rotated), so no late reply
     * touches a destroyed window.
     */
    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Closes the activity directly, without calling the superclass method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
