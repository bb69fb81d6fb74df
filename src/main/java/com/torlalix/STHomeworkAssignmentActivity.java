/*
 * Lists the homework assignments for the stored class on a single date. onCreate puts today's
 * date, formatted as dd-MM-yyyy, into the date field and then calls getHomework. getHomework sends
 * the stored school_id and st_classID with that date string, and the reply replaces
 * assignmentList, which the adapter shows in place. Tapping the date field opens a picker, and
 * choosing a date updates formattedDate, empties the list and fetches again. formattedDate and df
 * are shared by onCreate, the picker callback and getHomework.
 */
package com.torlalix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.STHomeworkAdapter;
import com.torlalix.model.STTHomeworkAssignment;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STHomeworkAssignmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter shares this list. It is changed in place and followed by notifyDataSetChanged,
     * and is never reassigned.
     */
    ArrayList<STTHomeworkAssignment.Datum> assignmentList = new ArrayList<>();
    STHomeworkAdapter assignAdapter;
    Calendar calendar;
    /**
     * Locale.US keeps the digits ASCII on every device. For example, day 5 of the third month
     * formats as "05-03" followed by the four-digit year.
     */
    SimpleDateFormat df;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    String formattedDate;
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_homework_assignment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.homework_assign));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");
        calendar = Calendar.getInstance();
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // formattedDate is the exact string getHomework sends as the date.
        formattedDate = df.format(calendar.getTime());
        ((EditText) findViewById(R.id.edtDate)).setText(formattedDate);
        findViewById(R.id.edtDate).setOnClickListener(this);
        assignmentList.clear();
        // The adapter must exist before getHomework, because the response callback calls
        // notifyDataSetChanged on it.
        setRecyclerView();
        getHomework();
    }

    private void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        assignAdapter = new STHomeworkAdapter(this, assignmentList);
        recyclerView.setAdapter(assignAdapter);
    }

    private void getHomework() {
        // Does nothing when there is no network. The list then keeps whatever it held, which is
        // empty after a picker change.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();

            Call<STTHomeworkAssignment> call = APIClient.getClient().create(SCHInterface.class).getSTAssignment(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID"),
                    formattedDate);
            call.enqueue(new Callback<STTHomeworkAssignment>() {
                @Override
                public void onResponse(Call<STTHomeworkAssignment> call, Response<STTHomeworkAssignment> response) {
                    progressDialog.dismiss();
                    // The list is cleared before the body is checked. A false status or an
                    // unreadable body therefore shows an empty list, not the previous date's
                    // items.
                    assignmentList.clear();
                    try {
                        if (response.body().getStatus()) {
                            assignmentList.addAll(response.body().getData());
                        } else {
                            // A false status shows the server's message, read through getMesssage.
                            Toast.makeText(STHomeworkAssignmentActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    assignAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STTHomeworkAssignment> call, Throwable t) {
                    // A failed call only closes the dialog and shows the API error. The list stays
                    // as it was.
                    progressDialog.dismiss();
                    Toast.makeText(STHomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtDate:
                // This local calendar hides the field of the same name, so the picker always opens
                // on today rather than on the last chosen date.
                Calendar calendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // The picker's month is zero-based, as Calendar expects, so it is passed
                        // straight through, and the MM pattern prints it one-based.
                        cal.set(year, month, dayOfMonth);
                        formattedDate = df.format(cal.getTime());
                        ((EditText) findViewById(R.id.edtDate)).setText(formattedDate);
                        // Old items disappear right away, before the new request returns.
                        assignmentList.clear();
                        assignAdapter.notifyDataSetChanged();
                        getHomework();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. The method returns true for every item, including unhandled
        // ones.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity.
        finish();
    }
}
