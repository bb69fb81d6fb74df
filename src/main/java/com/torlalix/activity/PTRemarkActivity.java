/*
 * Shows the remark history for one student and lets the user add a new remark, with or without an
 * SMS. onCreate reads title, userId and classId from the Intent, binds remarkList to the
 * RecyclerView through PTRemarkListAdapter and, if the network check passes, shows progressDialog
 * and calls getData. The send button passes non-empty text to showSmsDialog, whose two buttons
 * call sendRemarkToServer with "Yes" or "No". Once the save request is answered it calls getData
 * again, so the list is reloaded from the server after each save. progressDialog is shared: each
 * request path shows it and getData's callbacks dismiss it.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.remark.PTRemarkListAdapter;
import com.torlalix.model.remark.Description;
import com.torlalix.model.remark.Remark;
import com.torlalix.model.remark.STRemarkInfo;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTRemarkActivity extends AppCompatActivity {

    Button remarkSend;
    RecyclerView recyclerView;
    PTRemarkListAdapter adapter;
    TextView remarkText;
    ProgressDialog progressDialog;
    /**
     * getData refills this list in place and then notifies the adapter it was handed in onCreate.
     */
    ArrayList<Remark> remarkList = new ArrayList<>();
    String userId, classId;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        // title stays null when the extra is absent, and that null is passed to setTitle below.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        userId = getIntent().getStringExtra("userId");
        classId = getIntent().getStringExtra("classId");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PTRemarkListAdapter(this, remarkList);
        recyclerView.setAdapter(adapter);

        remarkSend = (Button) findViewById(R.id.remark_submit);
        remarkText = (TextView) findViewById(R.id.remark_text);
        remarkSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = remarkText.getText().toString().trim();
                // Blank or whitespace-only input is ignored. The field is cleared as soon as the
                // dialog opens, so cancelling the dialog discards the text without sending it.
                if (!remark.equals("")) {
                    showSmsDialog(remark);
                    remarkText.setText("");
                }
            }
        });

        // progressDialog must exist before getData runs, because getData's callbacks dismiss it;
        // with no network neither happens and the list stays empty.
        if (Utils.isNetworkConnected(PTRemarkActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(PTRemarkActivity.this);
            progressDialog.show();
            getData();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Other items fall through to the default handling rather than being consumed.
        return super.onOptionsItemSelected(item);
    }

    public void getData() {

        AppPreferences appPreferences = AppPreferences.getPrefs(PTRemarkActivity.this);
        final SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);

        // The fixed value "Remark" and the student's userId go with the school id; classId is not
        // part of this query.
        Call<STRemarkInfo> call = apiInterface.getPTBasicTextInfoNew(appPreferences.getStringValue("school_id")
                , "Remark",userId);

        call.enqueue(new Callback<STRemarkInfo>() {
            @Override
            public void onResponse(Call<STRemarkInfo> call, Response<STRemarkInfo> response) {
                progressDialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        // Clearing only inside the success branch keeps the previous list on
                        // screen when the server reports a false status or an HTTP error status
                        // (a null body, which the catch reports as a network failure).
                        remarkList.clear();
                        for (Description description : response.body().getDescription()) {
                            remarkList.add(description.getRemark());
                        }


                        adapter.notifyDataSetChanged();
                        // Moves the view to the last entry the server returned.
                        recyclerView.scrollToPosition(remarkList.size() - 1);

                    } else {
                        Toast.makeText(PTRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PTRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<STRemarkInfo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PTRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSmsDialog(final String remark) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PTRemarkActivity.this);
        alertBuilder.setTitle("Send SMS");
        alertBuilder.setMessage("Do you want to send SMS for this remark");

        // Cancelling with back or an outside touch sends nothing.
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton("With SMS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The two buttons differ only in the smsMode string passed on.
                sendRemarkToServer(remark,"Yes");
                dialog.dismiss();
            }
        });

        alertBuilder.setNegativeButton("Without SMS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendRemarkToServer(remark,"No");
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    // smsMode is "Yes" or "No"; the list is reloaded after saving.
    private void sendRemarkToServer(String remark,String smsMode) {
        // The new dialog replaces the field and stays up through both the save and the reload that
        // follows, since it is dismissed by getData's callbacks or by this request's failure path.
        progressDialog = Utils.getProgressDialog(PTRemarkActivity.this);
        progressDialog.show();

        final AppPreferences appPreferences = AppPreferences.getPrefs(PTRemarkActivity.this);
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // Sends the school id, classId, the fixed value "School", userId, the remark text and
        // smsMode.
        Call<JSONObject> call = apiInterface.saveStudentRemark(appPreferences.getStringValue("school_id")
                , classId, "School", userId, remark, smsMode);

        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The response is not examined: any HTTP reply, successful or not, triggers a
                // reload, and the reloaded list shows whether the remark was stored.
                try {
                    getData();
                } catch (Exception e) {
                    // Reached only if getData throws before queuing its own request; otherwise
                    // getData's callbacks close the dialog.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PTRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
