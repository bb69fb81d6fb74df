/*
 * Lists the students of one class in a four-column table and lets the user open the remarks screen
 * for any of them. onCreate reads the classId extra, hides the filter and student-info views,
 * shows the stored school name, then calls getResultData once. When the network check passes, that
 * method shows a progress dialog and asks the server for the class's students by school id and
 * classId. A successful reply is appended to studentList and handed to showResult, which inflates
 * one header row plus one row per student into tableResult. The last cell of each student row
 * starts PTRemarkActivity with that student's id, the classId and the student's name.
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

public class PTClassStudentRemarkActivity extends AppCompatActivity {

    /**
     * Filled only from a successful server reply; getResultData empties it first, so it holds just
     * the latest reply.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    /**
     * Both are overwritten from the launching Intent in onCreate, so either becomes null if its
     * extra is absent. classId selects the students to fetch and is forwarded to PTRemarkActivity.
     */
    String className="",classId="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_remark);

        // tableResult must be bound before getResultData runs, because showResult adds rows to it
        // from the network callback.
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
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTClassStudentRemarkActivity.this).getStringValue("school_name"));

        // Called once here, so the table is built from a single request when the screen is
        // created.
        getResultData();

    }


    /**
     * Created in getResultData and dismissed by both callbacks; it is only assigned when the
     * network check passes.
     */
    ProgressDialog dialog;
    TableLayout tableResult;

    private void getResultData() {

        // isNetworkConnected is given true as its second argument; when it returns false nothing
        // is requested, no dialog is shown and the table stays empty.
        if (Utils.isNetworkConnected(this,true)) {
            studentList.clear();
            dialog= Utils.getProgressDialog(this);
            dialog.show();

            final AppPreferences appPreferences = AppPreferences.getPrefs(PTClassStudentRemarkActivity.this);
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);

            // Both values go as plain strings: the school id read from AppPreferences and the
            // classId taken from the Intent.
            Call<StudentReportList> call = apiInterface.getPTStudentDetails(appPreferences.getStringValue("school_id")
                    , classId);

            // enqueue runs the request in the background and delivers the callbacks on the main
            // thread, which lets them touch views and show Toasts directly.
            call.enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    // Dismissed before the body is inspected, so the dialog closes on every reply,
                    // including one whose status is false.
                    dialog.dismiss();
                    // Any exception here, such as a null body from a non-success HTTP status,
                    // shows the same error as a network failure.
                    try {
                        if (response.body().getStatus()) {
                            studentList.addAll(response.body().getData());
                            showResult(studentList);
                        } else {
                            // The "" + prefix turns a null message into the text null instead of
                            // throwing.
                            Toast.makeText(PTClassStudentRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTClassStudentRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    // Network or conversion failures show the generic api_error string; nothing is
                    // retried.
                    dialog.dismiss();
                    Toast.makeText(PTClassStudentRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    // Row 0 is the header; rows 1..size show the students.
    private void showResult(ArrayList<StudentReportList.Datum> studentList) {
        // The bound is inclusive so that every student gets a row after the header: with 3
        // students i runs 0..3 and reads list indexes 0, 1 and 2. An empty list still yields the
        // header alone. Rows are appended to whatever tableResult already holds.
        for (int i = 0; i <= studentList.size(); i++) {
            if (i == 0) {

                TableRow row = (TableRow) LayoutInflater.from(PTClassStudentRemarkActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // The row is painted in the border colour while each cell is white, so the 1-unit
                // bottom and right margins on the first three cells let that colour show through
                // as grid lines.
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Header widths match the student rows below (margin_100 for roll number,
                // margin_160 for the rest), which keeps the columns aligned.
                for (int j = 0; j < 4; j++) {
                    TextView view = (TextView) LayoutInflater.from(PTClassStudentRemarkActivity.this).inflate(R.layout.layout_textview, row, false);
                    int pad_10 = (int) getResources().getDimension(R.dimen.margin_10);
                    view.setPadding(pad_10, pad_10, pad_10, pad_10);
                    view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    view.setTypeface(null, Typeface.BOLD);
                    view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    view.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // The cast works because inflate was given row as parent with attachToRoot
                    // false, so the inflater builds TableRow.LayoutParams from the XML attributes.
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();

                    // The fourth cell gets no margin, so no line is drawn to its right or beneath
                    // it.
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
                        // The header above the link column is left blank.
                        view.setText("");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }

                    view.setLayoutParams(layoutParams);
                    row.addView(view);
                }
                tableResult.addView(row);
            } else {

                // i - 1 undoes the one-row header offset to reach the list index.
                final StudentReportList.Datum reportData = studentList.get(i - 1);
                TableRow row = (TableRow) LayoutInflater.from(PTClassStudentRemarkActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView view = (TextView) LayoutInflater.from(PTClassStudentRemarkActivity.this).inflate(R.layout.layout_textview, row, false);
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
                        // The student's id rides on the cell as its tag and is read back in the
                        // click handler.
                        view.setTag(reportData.getId());
                        final String studentName=reportData.getUserName();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // If the id is not a String, including when it is null, the
                                    // check fails and the click does nothing.
                                    if (v.getTag() instanceof String) {
                                        Intent remarkIntent = new Intent(PTClassStudentRemarkActivity.this, PTRemarkActivity.class);
                                        // The tag is trimmed before being passed as userId, which
                                        // PTRemarkActivity uses both to load and to save remarks.
                                        remarkIntent.putExtra("userId", "" + v.getTag().toString().trim());
                                        // classId is this activity's own Intent value; the "" +
                                        // prefix turns null into the text null.
                                        remarkIntent.putExtra("classId", "" + classId);
                                        remarkIntent.putExtra("title", "" + studentName);
                                        startActivity(remarkIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Link colour and underline mark the only clickable cell in the row.
                        view.setText("Show Remark");
                        view.setTextColor(getResources().getColor(R.color.colorLink));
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
        // Only the home arrow closes the screen, but every item is reported as handled by
        // returning true.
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
