/*
 * Shows the same class grid as PTStudentClassActivity, fetching classes for the saved school and
 * user with the privous_action extra. On a successful response it also appends one "All" entry
 * after the server's classes. The layout, extras and navigation otherwise behave the same.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.PTStudentClassAdapter;
import com.torlalix.model.PTClass;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for showing the list of classes, with an extra "All" entry
 */
public class PTStudentClassActivity2 extends AppCompatActivity {
    RecyclerView recyclerClass;
    PTStudentClassAdapter classAdapter;
    String title = "";
    /**
     * Static and separate from PTStudentClassActivity.type; the last value taken from an intent
     * stays for every instance.
     */
    public static String type = "";

    ArrayList<PTClass.Datum> classList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptstudent_class);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        Log.e("privous_action", "onCreate: "+getIntent().getStringExtra("privous_action") );
        // title must be known before setRecyclerView, which hands it to the adapter.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Class");
        // Starts empty so the "All" entry below is appended to this response's classes only.
        classList.clear();
        setRecyclerView();
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTClasses(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("user_id"), getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTClass>() {
                @Override
                public void onResponse(Call<PTClass> call, Response<PTClass> response) {
                    // Dismissed before the body is read so the dialog closes even if parsing
                    // throws.
                    dialog.dismiss();
                    try {
                        PTClass ptClass = response.body();
                        // A false status also skips the "All" entry, so an error leaves the grid
                        // empty.
                        if (ptClass.getStatus()) {
                            classList.addAll(ptClass.getData());

                            //add an "All" entry covering every class
                            PTClass.Datum allEntry = new PTClass.Datum();
                            // Id "0" stands for every class; it is also the default classId that
                            // PTSubjectTeacherActivity falls back to when none is passed.
                            allEntry.setClassId("0");
                            allEntry.setClassName("All");
                            // Added last, so "All" is always the final cell: after 5 server
                            // classes it is the 6th.
                            classList.add(allEntry);

                        } else {
                            Toast.makeText(PTStudentClassActivity2.this, "" + ptClass.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                        // Refreshes on both branches; the adapter was built on this same
                        // classList.
                        classAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A null body ends up here; the generic error is shown.
                        e.printStackTrace();
                        Toast.makeText(PTStudentClassActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTClass> call, Throwable t) {
                    // Any network or conversion failure shows only the generic api_error text.
                    dialog.dismiss();
                    Toast.makeText(PTStudentClassActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerClass = (RecyclerView) findViewById(R.id.recyclerClass);
        // Three classes per row.
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 3));
        classAdapter = new PTStudentClassAdapter(this, title, classList);
        recyclerClass.setAdapter(classAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Unhandled items return false so the framework can pass them on.
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
