/*
 * Composes one message for several buses. Every bus from PTBusActivity.busList is shown as a
 * checkbox in two columns, and the user can pick a date, select or clear all buses, and request
 * SMS delivery. On submit, the bus ids selected in the adapter are joined with commas and posted
 * for the stored school id, together with the trimmed text and a "Yes"/"No" SMS flag. The server's
 * reply message is then shown as a toast.
 */
package com.torlalix.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.bus.PTBusCheckboxAdapter;
import com.torlalix.model.GeneralResponse;
import com.torlalix.model.bus.BusData;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusNewMessageActivity extends AppCompatActivity {

    CheckBox sendSms, allChecked;
    EditText editText;
    /**
     * Reset to today's date each time the picker opens, so the picker always starts at the current
     * day rather than at the last pick.
     */
    int mYear, mMonth, mDay;
    Button dateSelectButton, submitButton;
    RecyclerView recyclerView;
    PTBusCheckboxAdapter adapter;
    /**
     * Replaced in onCreate by the static list itself, so this screen and PTBusActivity share one
     * list object.
     */
    ArrayList<BusData> busList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_new_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        Toolbar toolbarBus = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbarBus);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView textSchoolName = findViewById(R.id.textSchoolName);
        String schoolName = AppPreferences.getPrefs(PTBusNewMessageActivity.this).getStringValue("school_name");
        textSchoolName.setText(schoolName);
        sendSms = findViewById(R.id.sendSms);
        editText = findViewById(R.id.editText);
        submitButton = findViewById(R.id.submitButton);
        allChecked = findViewById(R.id.allChecked);
        dateSelectButton = findViewById(R.id.dateSelectButton);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2); //2 columns
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Not a copy: the checkboxes show exactly what PTBusActivity loaded, and an empty list
        // there leaves nothing to choose.
        busList = PTBusActivity.busList;
        adapter = new PTBusCheckboxAdapter(this, busList);
        recyclerView.setAdapter(adapter);
        dateSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(PTBusNewMessageActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // DatePicker months start at 0, hence the +1. For example,
                                // monthOfYear 2 and dayOfMonth 5 give "5-3-" followed by the year.
                                // Day and month are not zero-padded.
                                dateSelectButton.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        allChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the select-all state to the adapter, which owns the selectedBusSet that
                // is read on submit.
                adapter.setAllChecked(isChecked);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the adapter's selected ids with commas; ids 3 and 7 give "3,7". Order
                // follows the set's iteration order, and an empty selection yields an empty
                // string, which is still sent.
                String busIdString = TextUtils.join(",", adapter.selectedBusSet);
                // Trimmed so that text made only of whitespace counts as empty and is rejected
                // below.
                String message = editText.getText().toString().trim();
                // The server receives the literal strings "Yes" or "No".
                String smsFlag = sendSms.isChecked() ? "Yes" : "No";
                // Only the message text is checked; no bus selection or date is required to
                // submit.
                if (message.equalsIgnoreCase("")) {
                    Toast.makeText(PTBusNewMessageActivity.this, "Can't send Empty Message", Toast.LENGTH_SHORT).show();
                } else
                    sendDataToServer(busIdString, message, smsFlag);

            }
        });
    }

    private void sendDataToServer(String busIdString, String message, String smsFlag) {
        // When offline nothing is sent, and the typed message stays in place for a retry.
        if (Utils.isNetworkConnected(PTBusNewMessageActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTBusNewMessageActivity.this);
            dialog.show();
            SCHInterface api = APIClient.getClient().create(SCHInterface.class);
            Call<GeneralResponse> call = api.addBusMessage(AppPreferences.getPrefs(this).getStringValue("school_id"), busIdString, message, smsFlag);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    dialog.dismiss();
                    try {
                        // Shows the server-supplied text. A null body (an HTTP error status)
                        // throws here, and the catch shows the same error as a network failure.
                        // The screen stays open after a send.
                        Toast.makeText(PTBusNewMessageActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTBusNewMessageActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // On failure the spinner closes, a generic error toast appears, and the input
                    // is kept.
                    dialog.dismiss();
                    Toast.makeText(PTBusNewMessageActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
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
