/*
 * Lists the subject teachers of the student's stored class. onCreate sets up the toolbar and the
 * school and student header from preferences, binds a RecyclerView to teacherList through
 * SubjectTeacherAdapter, then sends one request keyed by school_id and st_classID. The callback
 * appends the returned teachers to the shared list, notifies the adapter and hides the
 * RecyclerView when nothing was loaded. Up navigation and the back key both finish the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.SubjectTeacherAdapter;
import com.torlalix.model.STSubjectTeacher;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STTeacherActivity extends AppCompatActivity {

    RecyclerView recyclerTeacher;
    SubjectTeacherAdapter adapter;
    /**
     * Passed by reference to SubjectTeacherAdapter, so the callback must change this same instance
     * in place for the adapter to see new rows.
     */
    ArrayList<STSubjectTeacher.Datum> teacherList = new ArrayList<STSubjectTeacher.Datum>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject_teacher);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setTitle(getResources().getString(R.string.subject_teachers));

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        // The student line is built as the student_name value followed by the student_class_name
        // value in parentheses.
        textStudentInfo.setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // Creates the adapter before the request, since the callback calls
        // adapter.notifyDataSetChanged.
        setRecyclerView();

        // This is the only clear; the callback below appends, which is enough because onCreate
        // sends a single request per activity instance.
        teacherList.clear();

        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            // The call uses the interface's own method name getSTSubjectTecher; it must match the
            // declaration in SCHInterface exactly.
            Call<STSubjectTeacher> api = apiInterface.getSTSubjectTecher(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("st_classID"));
            api.enqueue(new Callback<STSubjectTeacher>() {
                @Override
                public void onResponse(Call<STSubjectTeacher> call, Response<STSubjectTeacher> response) {
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            teacherList.addAll(response.body().getData());
                            // Notified only on a true status; on a false status or an exception
                            // the adapter is not told, which is harmless because the list was not
                            // changed.
                            adapter.notifyDataSetChanged();
                        } else {
                            // getMesssage is the model's accessor name as declared; concatenation
                            // turns a null message into the text null.
                            Toast.makeText(STTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Decided after the try so it also applies when the status is false or the
                    // body throws: an empty list sets the RecyclerView to GONE, freeing its space.
                    if (teacherList.size() > 0) {
                        recyclerTeacher.setVisibility(View.VISIBLE);
                    } else {
                        recyclerTeacher.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<STSubjectTeacher> call, Throwable t) {
                    // A failed call leaves the RecyclerView's visibility as it was and only shows
                    // the api_error text.
                    dialog.dismiss();
                    Toast.makeText(STTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerTeacher = (RecyclerView) findViewById(R.id.recyclerTeacher);
        recyclerTeacher.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubjectTeacherAdapter(STTeacherActivity.this, teacherList);
        recyclerTeacher.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, but the method still returns false for every item,
        // including that one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
