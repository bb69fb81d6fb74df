/*
 * Shows a list of remarks fetched from the server and lets the user post a new one. onCreate sets
 * up the list and starts getData when Utils reports a network. getData replaces remarkList with
 * the remark of each returned description and scrolls to the last one. sendRemarkToServer posts
 * the typed text and, on any server reply, calls getData again; that call is what dismisses the
 * progress dialog sendRemarkToServer showed.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.torlalix.adapter.remark.STRemarkListAdapter;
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

public class STRemarkActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    /**
     * Backing list for the adapter; getData clears and refills this same object.
     */
    ArrayList<Remark> remarkList = new ArrayList<>();

    RecyclerView recyclerView;
    STRemarkListAdapter adapter;
    Button remarkSend;
    TextView remarkText;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        // Without a "title" extra, title stays null and is passed to setTitle as it is.
        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new STRemarkListAdapter(this, remarkList);
        recyclerView.setAdapter(adapter);
        remarkSend = (Button) findViewById(R.id.remark_submit);
        remarkText = (TextView) findViewById(R.id.remark_text);
        remarkSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input made only of spaces posts nothing.
                String remarkTextStr = remarkText.getText().toString().trim();
                if (!remarkTextStr.equals("")) {
                    sendRemarkToServer(remarkTextStr);
                    // The box is emptied as soon as the post is queued, before the server answers,
                    // so a failed post does not keep the text.
                    remarkText.setText("");
                }
            }
        });
        // The first load and its progress dialog start only when Utils.isNetworkConnected returns
        // true.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            getData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home arrow closes the screen; the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getData() {
        // The school and user ids come from AppPreferences, and the middle argument comes from the
        // intent's "data" extra.
        APIClient.getClient().create(SCHInterface.class).getPTBasicTextInfoNew(AppPreferences.getPrefs(STRemarkActivity.this).getStringValue("school_id"), getIntent().getStringExtra("data"), AppPreferences.getPrefs(this).getStringValue("user_id")).enqueue(new Callback<STRemarkInfo>() {
            @Override
            public void onResponse(Call<STRemarkInfo> call, Response<STRemarkInfo> response) {
                progressDialog.dismiss();
                try {
                    // A null body (an HTTP error status) throws NullPointerException, and the
                    // catch shows the same error as a network failure. The dialog has already
                    // been dismissed by then.
                    if (response.body().getStatus()) {
                        remarkList.clear();
                        for (Description description : response.body().getDescription()) {
                            remarkList.add(description.getRemark());
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last item, e.g. index 9 when there are 10 remarks.
                        recyclerView.scrollToPosition(remarkList.size() - 1);
                    } else {
                        Toast.makeText(STRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(STRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<STRemarkInfo> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(STRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new progress dialog replaces the field, so the dismiss in getData closes this one.
     */
    private void sendRemarkToServer(final String remarkText) {
        progressDialog = Utils.getProgressDialog(this);
        progressDialog.show();

        AppPreferences preferences = AppPreferences.getPrefs(STRemarkActivity.this);
        // The fixed "Student" and "No" values are posted along with the school id, the stored
        // st_classID, the user id and the text.
        APIClient.getClient().create(SCHInterface.class).saveStudentRemark(
                preferences.getStringValue("school_id"),
                preferences.getStringValue("st_classID"),
                "Student",
                preferences.getStringValue("user_id"),
                remarkText,
                "No").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The reply body is not read. Any HTTP reply, whether success or error status,
                // leads to a reload, and the reload dismisses the dialog.
                try {
                    getData();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // On a network failure nothing reloads, and the typed text has already been
                // cleared from the box.
                progressDialog.dismiss();
                Toast.makeText(STRemarkActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
