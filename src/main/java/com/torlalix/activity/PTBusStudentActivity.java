/*
 * Lists the students assigned to one bus as a four-column table. The bus id and title arrive as
 * intent extras. The title goes on the toolbar, and the id, together with the stored school id,
 * drives an asynchronous fetch. When the reply arrives, showResult builds a header row and then
 * one row per student; each row's last cell opens StudentSearchDetailActivity for that student's
 * user id.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.torlalix.model.bus.BusStudentData;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusStudentActivity extends AppCompatActivity {
    /**
     * Both come from the extras PTBusDetailActivity sets. A missing busId is null and is still
     * used in the request.
     */
    String busId,title;
    ProgressDialog dialog;
    /**
     * Replaced wholesale by the reply body before showResult reads it.
     */
    ArrayList<BusStudentData> busStudentDataList = new ArrayList<>();
    TableLayout tableResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_student);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        busId = getIntent().getStringExtra("busId");
        title = getIntent().getStringExtra("title");
        tableResult = (TableLayout) findViewById(R.id.tableResult);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        Toolbar toolbarBus = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbarBus);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        TextView textSchoolName = findViewById(R.id.textSchoolName);
        String schoolName = AppPreferences.getPrefs(PTBusStudentActivity.this).getStringValue("school_name");
        textSchoolName.setText(schoolName);
        // Starts the fetch only after the toolbar and school name are set up.
        getBusStudents();
    }

    private void getBusStudents() {
        if (Utils.isNetworkConnected(PTBusStudentActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTBusStudentActivity.this);
            dialog.show();
            AppPreferences appPreferences = AppPreferences.getPrefs(PTBusStudentActivity.this);
            SCHInterface api = APIClient.getClient().create(SCHInterface.class);
            // The request is keyed by the stored school id and the busId extra.
            Call<ArrayList<BusStudentData>> call = api.getBusStudent(appPreferences.getStringValue("school_id"), busId);
            call.enqueue(new Callback<ArrayList<BusStudentData>>() {
                @Override
                public void onResponse(Call<ArrayList<BusStudentData>> call, Response<ArrayList<BusStudentData>> response) {
                    dialog.dismiss();
                    try {
                        // A null body makes showResult throw on size(); the catch only prints it,
                        // and the table stays empty.
                        busStudentDataList = response.body();
                        // Rows are only ever appended, never cleared. That holds because the fetch
                        // runs once, from onCreate.
                        showResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<BusStudentData>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBusStudentActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // Row 0 is the header; each further row shows one student.
    private void showResult() {
        // The loop runs size()+1 times: i 0 builds the header and i 1..size reads entry i-1. So 3
        // students give 4 rows, and an empty reply still yields the header alone.
        for (int i = 0; i <= busStudentDataList.size(); i++) {
            if (i == 0) {
                // Inflated against the table without attaching, so the row gets proper layout
                // params and is added explicitly at the end.
                View child = LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                TableRow row = (TableRow) child;
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Four cells per row. The widths set here (margin_200, margin_160, margin_100,
                // margin_100) must match the data rows below, or the columns will not line up.
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, row, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The cast holds because the cell was inflated against a TableRow parent,
                    // which produces TableRow.LayoutParams.
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    // The bottom and right margins of margin_1 let the row's border-coloured
                    // background show between the white cells as grid lines.
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_200);
                        textView.setText("Name");
                    } else if (j == 1) {
                        textView.setText("Father Name");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        textView.setText("Class");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        textView.setText("Action");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    textView.setLayoutParams(layoutParams);
                    row.addView(textView);
                }
                tableResult.addView(row);
            } else {
                // Offset by one because row 0 is the header.
                BusStudentData busStudentData = busStudentDataList.get(i - 1);
                View child = LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                TableRow row = (TableRow) child;
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, row, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        // Cell values come from nested objects. A null user, lecture or studentBus
                        // throws, which stops the loop with the table only partly built; the catch
                        // in onResponse prints the error.
                        textView.setText(busStudentData.getUser().getFirstName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_200);
                    } else if (j == 1) {
                        textView.setText(busStudentData.getUser().getFatherName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);

                    } else if (j == 2) {
                        textView.setText(busStudentData.getLecture().getName());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        textView.setText("View Detail");
                        // Copied into a final local so each row's listener keeps its own student's
                        // id.
                        final String userId=busStudentData.getStudentBus().getUserId();
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PTBusStudentActivity.this, StudentSearchDetailActivity.class);
                                // StudentSearchDetailActivity receives the id under the key
                                // "user_id".
                                intent.putExtra("user_id", userId);
                                startActivity(intent);
                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.colorLink));
                        // ORs in the underline flag so the existing paint flags are kept.
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    textView.setLayoutParams(layoutParams);
                    row.addView(textView);
                }
                tableResult.addView(row);
            }
        }
    }

    private void deleteMessage(String id) {
        Log.d("-----------", "delete requested with messageId = " + id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }
}
