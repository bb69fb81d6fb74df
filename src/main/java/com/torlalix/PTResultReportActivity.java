/*
 * Fetches the students of one class from the server and lays them out as a table: a bold header
 * row, then one row per student ending in an underlined "Show Result" link. onCreate reads the
 * class extras and starts getResultData. Its callback fills studentList and hands it to
 * showResult, which inflates every row and cell by hand. Tapping a link opens
 * PTResultPerformenceActivity with that student's id and the same classId.
 */
package com.torlalix;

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

import com.torlalix.model.StudentReportList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used To Show the Student list with a link to each student's result
 */
public class PTResultReportActivity extends AppCompatActivity {
    /**
     * Receives the header row and the student rows; rows are only ever added, so each showResult
     * call appends to whatever is already there.
     */
    TableLayout tableResult;
    /**
     * Filled from the server response; getResultData clears it before each request so a repeated
     * call does not mix old and new students.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    String className = "";
    String classId = "";
    /**
     * Shown while the request is in flight and dismissed first thing in both callbacks.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptresult_report);
        tableResult = (TableLayout) findViewById(R.id.tableResult);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        findViewById(R.id.relFilter).setVisibility(View.GONE);
        className = getIntent().getStringExtra("className");
        // May be null when the extra is absent; it is sent to the server as it is and forwarded to
        // the result screen on a tap.
        classId = getIntent().getStringExtra("classId");
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // The table is built only after the asynchronous response arrives, so the screen shows an
        // empty table until then.
        getResultData();
    }

    /**
     * Requests the student list for the saved school_id and this classId; when Utils reports no
     * connection nothing is sent and the table stays empty.
     */
    private void getResultData() {
        //call api for getting student list
        if (Utils.isNetworkConnected(this, true)) {
            studentList.clear();
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTStudentDetails(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    classId).enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    // Dismissed before the body is read so the dialog closes even when the code
                    // below throws.
                    dialog.dismiss();
                    // A null body (an HTTP error status) or null data throws inside this block;
                    // the catch then shows the same error as a network failure.
                    try {
                        // getStatus is the server's own success flag, separate from the HTTP
                        // result; false shows the server's message instead of rows.
                        if (response.body().getStatus()) {
                            studentList.addAll(response.body().getData());
                            showResult(studentList);
                        } else {
                            Toast.makeText(PTResultReportActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTResultReportActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    // On a network or conversion failure only the generic api_error toast is
                    // shown.
                    dialog.dismiss();
                    Toast.makeText(PTResultReportActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds studentList.size() + 1 rows: index 0 is the header and index i shows student i - 1,
     * so with 3 students i runs 0..3 and reads students 0, 1 and 2. An empty list still yields the
     * header alone. Header and body cells use the same widths so the columns line up.
     */
    private void showResult(ArrayList<StudentReportList.Datum> studentList) {
        // row 0 is the header, the following rows are the students
        for (int i = 0; i <= studentList.size(); i++) {
            if (i == 0) {
                TableRow tableRow = (TableRow) LayoutInflater.from(PTResultReportActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // The row's border colour shows through the 1-unit gaps left by the cell margins
                // below, which draws grid lines between the white cells.
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Four columns: roll number, student name, father name, and the link column, whose
                // header is blank.
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(PTResultReportActivity.this).inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));

                    //getParems
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    // Only the first three cells get a bottom and right margin; the fourth gets
                    // neither, so it has no divider on its right.
                    if (j < 3) {
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }

                    if (j == 0) {
                        // The first column is narrower (margin_100) than the other three
                        // (margin_160); the body rows use the same widths.
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Roll No.");
                    } else if (j == 1) {
                        textView.setText("Student Name");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        textView.setText("Father Name");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 3) {
                        textView.setText("");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    // The params are changed in place and set back so that the new width and
                    // margins take effect.
                    textView.setLayoutParams(layoutParams);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            } else {
                // Offset by one because loop index 0 was used for the header.
                StudentReportList.Datum data = studentList.get(i - 1);
                final TableRow tableRow = (TableRow) LayoutInflater.from(PTResultReportActivity.this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(PTResultReportActivity.this).inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));

                    //getParems
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j < 3) {
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        textView.setText(data.getRollNo());
                    } else if (j == 1) {
                        textView.setText(data.getUserName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        textView.setText(data.getFatherName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 3) {
                        // The student id rides on the view's tag so the click listener can read it
                        // back from the clicked view.
                        textView.setTag(data.getId());
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Only a String tag starts the result screen; any other tag
                                    // type, including null, makes the tap do nothing.
                                    if (v.getTag() instanceof String) {
                                        Intent resultIntent = new Intent(PTResultReportActivity.this, PTResultPerformenceActivity.class);
                                        // The tag is trimmed before it is passed on as userId.
                                        resultIntent.putExtra("userId", "" + v.getTag().toString().trim());
                                        resultIntent.putExtra("classId", "" + classId);
                                        startActivity(resultIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        textView.setText("Show Result");
                        textView.setTextColor(getResources().getColor(R.color.colorLink));
                        // ORs the underline into the existing paint flags rather than replacing
                        // them.
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    textView.setLayoutParams(layoutParams);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home arrow is acted on, yet true is returned for every item, so all menu items
        // count as consumed.
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }
}
