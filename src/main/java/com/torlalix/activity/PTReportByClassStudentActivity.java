/*
 * Builds a table of a class's students, each row ending in a "View Detail" link that opens
 * PTRemarkActivity for that student. It reuses the activity_pt_class_student_remark layout and the
 * same request as PTClassStudentRemarkActivity. onCreate takes classId from the Intent, hides the
 * filter and info views, fills in the saved school name and triggers getResultData a single time.
 * getResultData shows a progress dialog, fetches the class's students by school id and classId,
 * and on a true status appends them to studentList and passes it to showResult. showResult adds a
 * bold header row and then one row per student to tableResult.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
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
import com.torlalix.model.StudentReportList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTReportByClassStudentActivity extends AppCompatActivity {

    /**
     * Emptied at the start of each request and filled only from a reply whose status is true.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    /**
     * The Intent values replace these empty defaults in onCreate, so a missing extra leaves null.
     * classId both scopes the student request and is forwarded with each click.
     */
    String className="",classId="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_remark);

        // Bound before getResultData, since the response callback appends rows to this table.
        tableResult = (TableLayout) findViewById(R.id.tableResult);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));

        findViewById(R.id.relFilter).setVisibility(View.GONE);
        className=getIntent().getStringExtra("className");
        classId=getIntent().getStringExtra("classId");
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTReportByClassStudentActivity.this).getStringValue("school_name"));

        // The only call site, so the table reflects one request made at creation.
        getResultData();

    }


    /**
     * Assigned inside getResultData only after the network check succeeds; both callbacks close
     * it.
     */
    ProgressDialog dialog;
    TableLayout tableResult;

    private void getResultData() {

        // With true passed in, isNetworkConnected decides alone whether anything happens; on false
        // there is no request, no dialog and only an empty table.
        if (Utils.isNetworkConnected(this,true)) {
            studentList.clear();
            dialog= Utils.getProgressDialog(this);
            dialog.show();

            final AppPreferences appPreferences = AppPreferences.getPrefs(PTReportByClassStudentActivity.this);
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);

            // The school id comes from AppPreferences and the classId from the Intent, both sent
            // as strings.
            Call<StudentReportList> call = apiInterface.getPTStudentDetails(appPreferences.getStringValue("school_id")
                    , classId);

            // The request runs in the background and its callbacks arrive on the main thread,
            // where they may update views and show Toasts.
            call.enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    // The dialog is closed first, so it goes away whatever the reply contains.
                    dialog.dismiss();
                    // Failures while reading the reply, such as a null body after a non-success
                    // HTTP status, show the same error as a network failure.
                    try {
                        if (response.body().getStatus()) {
                            studentList.addAll(response.body().getData());
                            showResult(studentList);
                        } else {
                            // Concatenating with "" shows a null message as the text null rather
                            // than throwing.
                            Toast.makeText(PTReportByClassStudentActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTReportByClassStudentActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    // Any transport or conversion failure ends here with the api_error message and
                    // no retry.
                    dialog.dismiss();
                    Toast.makeText(PTReportByClassStudentActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    // Row 0 is the header; rows 1..size show the students.
    private void showResult(ArrayList<StudentReportList.Datum> studentList) {
        // i counts table rows rather than students: for 2 students it takes 0, 1 and 2, where 0
        // builds the header and 1 and 2 read list indexes 0 and 1. With no students only the
        // header is added. Nothing is removed from tableResult first.
        for (int i = 0; i <= studentList.size(); i++) {
            if (i == 0) {

                TableRow row = (TableRow) LayoutInflater.from(PTReportByClassStudentActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // Cells are white on a row coloured colorBorderLine, so the small margins given
                // below expose the row colour as thin separators.
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Widths here mirror the student rows (margin_100 for the first column, margin_160
                // for the other three) so header and data stay aligned.
                for (int j = 0; j < 4; j++) {
                    TextView view = (TextView) LayoutInflater.from(PTReportByClassStudentActivity.this).inflate(R.layout.layout_textview, row, false);
                    int pad_10 = (int) getResources().getDimension(R.dimen.margin_10);
                    view.setPadding(pad_10, pad_10, pad_10, pad_10);
                    view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    view.setTypeface(null, Typeface.BOLD);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    view.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // Inflating with row as parent and attachToRoot false yields
                    // TableRow.LayoutParams, which makes this cast hold.
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();

                    // Columns 0 to 2 get a margin_1 right and bottom margin; the last column gets
                    // none, so no separator follows it.
                    if (j < 3) {
                        int margin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.bottomMargin = margin;
                        layoutParams.rightMargin = margin;
                    }

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        view.setText("Roll No.");
                    } else if (j == 1) {
                        view.setText("Student Name");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        view.setText("Father Name");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 3) {
                        // The link column has no heading.
                        view.setText("");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }

                    view.setLayoutParams(layoutParams);
                    row.addView(view);
                }
                tableResult.addView(row);
            } else {

                // Subtracting one skips the header row when indexing the list.
                final StudentReportList.Datum reportData = studentList.get(i - 1);
                TableRow row = (TableRow) LayoutInflater.from(PTReportByClassStudentActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView view = (TextView) LayoutInflater.from(PTReportByClassStudentActivity.this).inflate(R.layout.layout_textview, row, false);
                    int pad_10 = (int) getResources().getDimension(R.dimen.margin_10);
                    view.setPadding(pad_10, pad_10, pad_10, pad_10);
                    view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    view.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));

                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();

                    if (j < 3) {
                        int margin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.bottomMargin = margin;
                        layoutParams.rightMargin = margin;
                    }

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        view.setText(reportData.getRollNo());
                    } else if (j == 1) {
                        view.setText(reportData.getUserName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        view.setText(reportData.getFatherName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 3) {
                        // The id is kept as the cell's tag and checked when the cell is clicked.
                        view.setTag(reportData.getId());
                        final String studentName=reportData.getUserName();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A tag that is not a String, null included, makes the click a
                                    // no-op.
                                    if (v.getTag() instanceof String) {
                                        Intent remarkIntent = new Intent(PTReportByClassStudentActivity.this, PTRemarkActivity.class);
                                        // userId is the trimmed tag; PTRemarkActivity loads and
                                        // saves remarks for this value.
                                        remarkIntent.putExtra("userId", "" + v.getTag().toString().trim());
                                        // Forwards the classId received by this screen; a null one
                                        // arrives as the text null because of the "" + prefix.
                                        remarkIntent.putExtra("classId", "" + classId);
                                        remarkIntent.putExtra("title", "" + studentName);
                                        startActivity(remarkIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Only the label differs from the link in PTClassStudentRemarkActivity;
                        // the target and extras are the same.
                        view.setText("View Detail");
                        view.setTextColor(getResources().getColor(R.color.colorLink));
                        // Underline and link colour set this cell apart as the clickable one.
                        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }

                    view.setLayoutParams(layoutParams);
                    row.addView(view);
                }
                tableResult.addView(row);
            }
        }

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item is consumed by the true return, but only the home arrow finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
