/*
 * Loads one class's exam schedule, lets the adapter edit each subject row in place, and then saves
 * every row back to the server. getSchedule clears itemList and refills it with a title row at
 * index 0 followed by the server's rows. The exam name comes back in the same reply. submit opens
 * one progress dialog and starts saveRow. saveRow sends the rows strictly one after another,
 * because each request is started only from the previous reply's callback. A full pass ends by
 * reloading through getSchedule. The dialog field is reassigned by getSchedule and submit, and
 * saveRow only dismisses it.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.PTExamSheduleAdapter;
import com.torlalix.model.PTExamSchedulUpdate;
import com.torlalix.model.PTExamSchedule;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the exam schedule of the class picked in PTStudentClassActivity and saves the exam name
 * and each subject's date and times.
 */
public class PTExamScheduleActivity extends AppCompatActivity {

    RecyclerView recyclerExamSchedule;
    PTExamSheduleAdapter scheduleAdapter;
    /**
     * Index 0 is the title row once the schedule has loaded; the adapter writes picked dates and
     * times into the items.
     */
    ArrayList<PTExamSchedule.Datum> itemList = new ArrayList<>();
    ProgressDialog dialog;
    EditText edtExamName;
    /**
     * Read from the "classId" extra in onCreate. It is sent with the stored school_id on every
     * schedule load, including the reload after saving.
     */
    String classId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_exam_schedule);
        classId = getIntent().getStringExtra("classId");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.exam_schedule));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        edtExamName = (EditText) findViewById(R.id.edtExamName);
        recyclerExamSchedule = (RecyclerView) findViewById(R.id.recyclerExamSchedule);
        recyclerExamSchedule.setLayoutManager(new LinearLayoutManager(this));
        scheduleAdapter = new PTExamSheduleAdapter(this, itemList);
        recyclerExamSchedule.setAdapter(scheduleAdapter);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Runs last, so the adapter and edtExamName already exist when the asynchronous reply
        // fills them.
        getSchedule();
    }

    /**
     * Does nothing without a connection, leaving the list as it was. Any reply clears the list
     * first. A refused reply, or a body that throws inside the try, therefore shows an empty
     * schedule. notifyDataSetChanged runs in every onResponse case.
     */
    private void getSchedule() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<PTExamSchedule> call = apiInterface.getPTGetExamScheduleDeatils(AppPreferences.getPrefs(this).getStringValue("school_id"), classId);
            call.enqueue(new Callback<PTExamSchedule>() {
                @Override
                public void onResponse(Call<PTExamSchedule> call, Response<PTExamSchedule> response) {
                    dialog.dismiss();
                    // Clearing before parsing also drops the old title row, so a reload never
                    // yields two title rows.
                    itemList.clear();
                    try {
                        if (response.body().getStatus()) {
                            edtExamName.setText(response.body().getExamName());
                            // This row carries no schedule data. It sits at index 0 so that
                            // saveRow can recognise it by isTitleRow and skip it.
                            PTExamSchedule.Datum titleRow = new PTExamSchedule.Datum();
                            titleRow.setTitleRow(true);
                            itemList.add(titleRow);
                            // The exam name is set only on success. After a refusal the field
                            // keeps whatever text it had.
                            itemList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(PTExamScheduleActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    scheduleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTExamSchedule> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The exam name is trimmed once here, and the same string is sent with every row.
     */
    private void submit() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            // This dialog stays up across the whole chain of saveRow requests. saveRow dismisses
            // it at the end, on a refusal or on a failure.
            dialog.show();
            saveRow(0, edtExamName.getText().toString().trim(), null);
        }
    }

    /**
     * Saves the rows one after another from index; after the last one it shows the last reply's
     * message and reloads. A refused row stops the saving with the server's message.
     */
    private void saveRow(final int index, final String examName, String message) {
        // End of the chain, and message is the last successful reply's message. Example: with
        // [title, A, B] the calls are saveRow(0) skipping the title, then saveRow(1) sending A,
        // then saveRow(2) sending B, then saveRow(3), which equals size 3 and lands here. With an
        // empty list it lands here at once, with message still null.
        if (index == itemList.size()) {
            dialog.dismiss();
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
            // Reloads so the list shows what the server now holds. getSchedule replaces the dialog
            // field with a new dialog.
            getSchedule();
            return;
        }
        PTExamSchedule.Datum item = itemList.get(index);
        // Skipped synchronously, without a request, while passing on the message carried so far.
        if (item.isTitleRow()) {
            saveRow(index + 1, examName, message);
            return;
        }
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // Sends the date and times as the adapter last wrote them into this item.
        Call<PTExamSchedulUpdate> call = apiInterface.getPTEditExamSchedule(item.getId(), item.getFromTime(), item.getToTime(), item.getDate(), examName);
        call.enqueue(new Callback<PTExamSchedulUpdate>() {
            @Override
            public void onResponse(Call<PTExamSchedulUpdate> call, Response<PTExamSchedulUpdate> response) {
                try {
                    if (response.body().getStatus()) {
                        // Advancing only from inside this callback keeps one update in flight at a
                        // time, in list order.
                        saveRow(index + 1, examName, response.body().getMesssage());
                        return;
                    }
                    // A refused row stops the chain. Rows before it were already sent, and nothing
                    // here undoes them.
                    Toast.makeText(PTExamScheduleActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a refusal, or when reading the body throws. Either way the chain
                // stops and the dialog closes.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<PTExamSchedulUpdate> call, Throwable t) {
                // A transport failure also ends the chain at this row.
                dialog.dismiss();
                Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
