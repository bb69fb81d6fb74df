/*
 * Shows the homework entries for one class on a chosen date and, for non-student launches, lets
 * each entry's details be edited and saved. A student launch hides the submit button and fetches
 * nothing. Otherwise the date defaults to today, the list is fetched for school, class, user and
 * date, and picking another date refetches it. Submitting saves rows one request at a time:
 * updateHomeWork sends a row, and its callback either advances the shared saveIndex counter to the
 * next row or, at the row flagged last, dismisses the dialog and reloads. The date and permit flag
 * are public static, so they outlive this instance.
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
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.HomeworkAssignAdapter;
import com.torlalix.model.PTAssignment;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkAssignmentActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    HomeworkAssignAdapter assignAdapter;
    String className = "";
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    private SimpleDateFormat dateFormatter;
    ProgressDialog dialog;
    ArrayList<PTAssignment.Datum> assignmentList = new ArrayList<>();
    /**
     * Date in dd-MM-yyyy form sent with every fetch and save. Being static, it keeps its last
     * value until a non-student launch or a date pick sets it again.
     */
    public static String aDate = "";
    /**
     * Index of the row currently being saved, shared by the callbacks of the submit chain.
     */
    int saveIndex = 0;
    /**
     * Set from each fetch response: for a date other than today the server's permit (1 hides
     * submit, 0 shows it); for today 0.
     */
    public static int permit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_assignment);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //show title
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.homework_assign));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // The adapter must exist before any fetch, since the callbacks and date handling notify
        // it.
        setRecyclerView();

        // Student launches skip the class label, date field and fetch entirely, so the list stays
        // empty.
        if (getIntent().getBooleanExtra("student", false)) {
            findViewById(R.id.btnSubmit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);

            if (getIntent().getStringExtra("className") != null) {
                className = getIntent().getStringExtra("className");
            }

            if (className != null && !className.isEmpty()) {
                ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
            } else {
                findViewById(R.id.viewBoder).setVisibility(View.GONE);
                findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
            }

            calendar = Calendar.getInstance();
            // Locale.US keeps the dd-MM-yyyy text in ASCII digits whatever the device locale, so
            // the server always gets the same shape.
            dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            aDate = dateFormatter.format(calendar.getTime());
            ((EditText) findViewById(R.id.edtDate)).setText(aDate);
            ((EditText) findViewById(R.id.edtDate)).setOnClickListener(this);

            if (Utils.isNetworkConnected(this, true)) {
                getHomework();
            }

            if (assignmentList.size() <= 1) {
                assignmentList.clear();
                assignAdapter.notifyDataSetChanged();
            }
        }
        // The listener is attached in both branches, though students never see the button.
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        // Up finishes the activity, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        assignAdapter = new HomeworkAssignAdapter(this, assignmentList);
        recyclerView.setAdapter(assignAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtDate:
                Calendar newCalendar = Calendar.getInstance();
                // The picker opens on today rather than on the currently selected date.
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it passes straight
                        // into set; the time of day stays at now, which the formatter drops.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        aDate = dateFormatter.format(newDate.getTime());
                        ((EditText) findViewById(R.id.edtDate)).setText(dateFormatter.format(newDate.getTime()));
                        if (Utils.isNetworkConnected(HomeworkAssignmentActivity.this, true)) {
                            // Clearing first keeps the old date's entries off screen while the
                            // request runs. With no connection the date text changes but the old
                            // list stays.
                            assignmentList.clear();
                            assignAdapter.notifyDataSetChanged();
                            getHomework();
                        }
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.btnSubmit:
                if (Utils.isNetworkConnected(this, true)) {
                    // each submit saves all rows, starting from the first
                    saveIndex = 0;
                    updateHomeWork(saveIndex);
                }
                break;
        }
    }

    private void getHomework() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // The request key is the school and user ids from preferences, classId from the launch
            // intent, and the current aDate.
            Call<PTAssignment> ptAssignmentCall = APIClient.getClient().create(SCHInterface.class).getPTAssignment(AppPreferences.getPrefs(this).getStringValue("school_id"), getIntent().getStringExtra("classId"), AppPreferences.getPrefs(this).getStringValue("user_id"), aDate);
            ptAssignmentCall.enqueue(new Callback<PTAssignment>() {
                @Override
                public void onResponse(Call<PTAssignment> call, Response<PTAssignment> response) {
                    dialog.dismiss();
                    try {
                        Calendar c = Calendar.getInstance();
                        Date today = c.getTime();
                        // Today is formatted in the same dd-MM-yyyy pattern and locale so it can be
                        // compared with aDate as plain text.
                        SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String todayS = dff.format(today);
                        // For today's date the permit flag is ignored and submit is shown.
                        if (!aDate.equals(todayS)) {
                            if (response.body().getPermit() == 1) {
                                findViewById(R.id.btnSubmit).setVisibility(View.GONE);
                                permit = 1;
                            } else {
                                findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                                permit = 0;
                            }
                        } else {
                            findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
                            permit = 0;
                        }
                        // Cleared on every response, so a false status also empties the list
                        // before the message toast.
                        assignmentList.clear();
                        assignAdapter.notifyDataSetChanged();
                        if (response.body().getStatus()) {
                            if (response.body().getData() != null) {
                                assignmentList.addAll(response.body().getData());
                                assignAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(HomeworkAssignmentActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body, as for an HTTP error, shows the generic error.
                        e.printStackTrace();
                        Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTAssignment> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // Saves the row at index, then continues with the next row until the last one is sent
    private void updateHomeWork(final int index) {
        if (Utils.isNetworkConnected(this, true)) {
            // One dialog is reused across the chain: created only if none exists and reshown only
            // if hidden, so rows do not stack new dialogs.
            if (dialog == null) {
                dialog = Utils.getProgressDialog(this);
                dialog.show();
            } else if (!dialog.isShowing()) {
                dialog.show();
            }

            try {
                String details = "";
                // Details are read from the row's on-screen view holder, not the list item, so the
                // text typed into the EditText is what gets sent.
                HomeworkAssignAdapter.AssignmentViewHolder holder = (HomeworkAssignAdapter.AssignmentViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                // Blank or whitespace-only text sends an empty details string. Otherwise the
                // styled text is converted to HTML so its formatting survives.
                if (holder.edtDetails.getText() != null && !holder.edtDetails.getText().toString().trim().isEmpty()) {
                    details = Html.toHtml(new SpannableString(holder.edtDetails.getText()));
                }

                // Each save carries the school id, date, the row's id and subject id, the class id
                // and the details.
                Call<PTAssignment> call = APIClient.getClient().create(SCHInterface.class).getPTEditAssignment(AppPreferences.getPrefs(this).getStringValue("school_id"),
                        aDate,
                        assignmentList.get(index).getId(),
                        assignmentList.get(index).getSubjectId(),
                        getIntent().getStringExtra("classId"),
                        details);

                Log.e("index", index + " " + assignmentList.get(index).getSubjectName() + " " + aDate + " " + assignmentList.get(index).getId() + " " +
                        assignmentList.get(index).getSubjectId() + " " + getIntent().getStringExtra("classId") + " \n " + holder.edtDetails.getText().toString().trim());

                // The index is captured per request so the callback checks the row it actually
                // sent.
                final int finalIndex = index;
                call.enqueue(new Callback<PTAssignment>() {
                    @Override
                    public void onResponse(Call<PTAssignment> call, Response<PTAssignment> response) {
                        try {
                            Log.e("responce_homwwoek", "onResponse: " + response.toString());
                            // The item's last-row flag, not the list size, ends the chain. With
                            // three rows and the third flagged, responses for rows 0 and 1 raise
                            // saveIndex to 1 and then 2. The response for row 2 then dismisses the
                            // dialog, reloads the list and toasts the server message.
                            if (assignmentList.get(finalIndex).isLastRow()) {
                                dialog.dismiss();
                                if (Utils.isNetworkConnected(HomeworkAssignmentActivity.this, true)) {
                                    getHomework();
                                }
                                Toast.makeText(HomeworkAssignmentActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // The next row is sent only after this row's response arrives,
                                // whatever its status, so saves run strictly in order.
                                saveIndex = saveIndex + 1;
                                if (Utils.isNetworkConnected(HomeworkAssignmentActivity.this, true)) {
                                    updateHomeWork(saveIndex);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the callback, such as a null body on the last row,
                            // ends the chain with the dialog dismissed and a generic error.
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTAssignment> call, Throwable t) {
                        // The error toast shows only while the dialog is still up, and no further
                        // rows are sent after a failure.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                // A row that cannot be sent, as when the list is empty, ends the chain with the
                // dialog dismissed and the generic error.
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
