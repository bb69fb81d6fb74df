/*
 * Lists the students that match search criteria passed in the launching intent. onCreate reads the
 * class and name extras and binds a RecyclerView to an adapter over studentList. It then calls
 * getResultData, which sends a search with the stored school id and those criteria. Matches are
 * appended to studentList and handed to the adapter, and an empty result shows a toast instead.
 * Back and the toolbar home arrow both finish the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.R;
import com.torlalix.adapter.StudentSearchResultAdapter;
import com.torlalix.model.search.StudentDetail;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentSearchResultActivity extends AppCompatActivity {
    ProgressDialog dialog;
    RecyclerView recyclerView;
    StudentSearchResultAdapter adapter;
    /**
     * The same list object is given to the adapter at construction and refilled by getResultData.
     */
    ArrayList<StudentDetail> studentList = new ArrayList<>();
    /**
     * These empty defaults are replaced in onCreate by getStringExtra, which returns null for any
     * missing extra.
     */
    String className = "", classId = "", studentName = "", parentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_search_result);

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        TextView textSchoolName = findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(StudentSearchResultActivity.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Student List");

        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        studentName = getIntent().getStringExtra("studentName");
        parentName = getIntent().getStringExtra("parentName");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before the fetch, so the list starts empty and fills only when the
        // response arrives.
        adapter = new StudentSearchResultAdapter(this, studentList);
        recyclerView.setAdapter(adapter);

        getResultData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item reports handled, including ones this switch does not match.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void getResultData() {

        if (!Utils.isNetworkConnected(StudentSearchResultActivity.this, true)) {
            return;
        }
        // Clearing first keeps a repeated call from appending a second copy of the results.
        studentList.clear();
        // Kept in a field so the callbacks can dismiss it.
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        AppPreferences pref = AppPreferences.getPrefs(StudentSearchResultActivity.this);
        APIClient.getClient().create(SCHInterface.class).searchStudent(pref.getStringValue("school_id"), classId, studentName, null, parentName, null).enqueue(new Callback<ArrayList<StudentDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentDetail>> call, Response<ArrayList<StudentDetail>> response) {
                dialog.dismiss();
                try {

                    // A null body throws here; the catch only logs it, so the list stays empty and
                    // no toast is shown.
                    if (response.body().size() > 0) {
                        studentList.addAll(response.body());
                        // The adapter receives the same list it already holds, now filled.
                        adapter.updateDataSet(studentList);
                    } else {
                        Toast.makeText(StudentSearchResultActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentDetail>> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(StudentSearchResultActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
