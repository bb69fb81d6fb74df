/*
 * Shows one student's fee report: a table of fee installments plus four summary values for total,
 * final, deposited and next-due fees. onCreate binds the views and the student id from the intent,
 * then getResultData requests the report for the stored school id. On a successful status the
 * response replaces feesReport and showResult fills the table and the four summary TextViews. The
 * progress dialog field is shared between the request and its callbacks so that either outcome can
 * dismiss it.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.model.search.StudentFeesReport;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentFeesDetailActivity extends AppCompatActivity {
    /**
     * Read only by showResult, after the response has replaced it.
     */
    StudentFeesReport feesReport = new StudentFeesReport();
    TableLayout tableResult;
    ProgressDialog dialog;
    String userId = "";
    /**
     * The summary TextViews are bound in onCreate and written only at the end of showResult, so
     * they stay at their layout text until a successful reply arrives.
     */
    TextView totalFee, finalFee, depositeFee, nextFee;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_fee_detail);
        tableResult = findViewById(R.id.tableResult);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Any "title" extra, even one holding null, is passed straight to setTitle; only a missing
        // extra selects the string resource.
        if (!getIntent().hasExtra("title")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        } else {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        // getStringExtra returns null when the extra is absent, so userId can reach the request as
        // null.
        userId = getIntent().getStringExtra("userId");
        totalFee = findViewById(R.id.total_fee);
        finalFee = findViewById(R.id.final_fee);
        depositeFee = findViewById(R.id.deposite_fee);
        nextFee = findViewById(R.id.next_due_fee);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        getResultData();
    }

    private void getResultData() {
        // Without a network connection nothing is requested and the screen keeps its layout
        // defaults.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            AppPreferences pref = AppPreferences.getPrefs(this);
            SCHInterface dashboardInterface = APIClient.getClient().create(SCHInterface.class);
            final Call<StudentFeesReport> call = dashboardInterface.getStudentFeesReport(pref.getStringValue("school_id"), userId);
            call.enqueue(new Callback<StudentFeesReport>() {
                @Override
                public void onResponse(Call<StudentFeesReport> call, Response<StudentFeesReport> response) {
                    // The dialog is dismissed first, so it closes even when the body check below
                    // throws.
                    dialog.dismiss();
                    // A null body (an HTTP error status) throws on getStatus, and the catch shows
                    // the same error as a network failure.
                    try {
                        if (response.body().getStatus()) {
                            feesReport = response.body();
                            showResult();
                        } else {
                            Toast.makeText(PTStudentFeesDetailActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTStudentFeesDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<StudentFeesReport> call, Throwable t) {
                    // On a transport failure the generic API error string is shown, and no server
                    // message is available.
                    dialog.dismiss();
                    Toast.makeText(PTStudentFeesDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Adds a header row followed by one row per installment to tableResult without clearing it, so
     * a second call would repeat the rows.
     */
    private void showResult() {
        // Assumes getData, getFeeData and getFeesInstallments are all non-null; otherwise the
        // exception is caught in onResponse.
        ArrayList<StudentFeesReport.FeesInstallment> feesInstallments = feesReport.getData().getFeeData().getFeesInstallments();
        TableRow tr;
        TextView record;
        // Inclusive bound: index 0 is the header and 1..size map to installments, so 4
        // installments give 5 rows. There is no total row, unlike the attendance table.
        for (int i = 0; i <= feesInstallments.size(); i++) {
            if (i == 0) {
                // This screen reuses the attendance report row layout, styled the same way with
                // 1-unit margins that show the row background as grid lines.
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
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
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                        record.setText("Description");
                    } else if (j == 1) {
                        record.setText("Amount");
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        record.setText("Date");
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    record.setLayoutParams(params);

                    tr.addView(record);
                }
                tableResult.addView(tr);
            } else {
                // Index i - 1 maps row 1 to the first installment, because row 0 is the header.
                StudentFeesReport.FeesInstallment installment = feesInstallments.get(i - 1);

                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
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
                        record.setText(installment.getDescription());
                    } else if (j == 1) {
                        // The amount and date are passed straight to setText with no numeric
                        // formatting.
                        record.setText(installment.getAmount());
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        record.setText(installment.getDated());
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    record.setLayoutParams(params);
                    tr.addView(record);
                }
                tableResult.addView(tr);
            }
        }
        // Each value is prefixed with "" to turn it into text, so a null comes out as "null"
        // rather than throwing.
        totalFee.setText("" + feesReport.getData().getFeeData().getDefaultFees());
        finalFee.setText("" + feesReport.getData().getFeeData().getStudentFees());
        depositeFee.setText("" + feesReport.getData().getFeeData().getDeposited());
        nextFee.setText("" + feesReport.getData().getFeeData().getNxtDue());
    }

    /**
     * Always returns true, consuming every menu item; only the home arrow finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Finishes directly instead of calling the superclass method.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
