/*
 * Lists the subjects of one class with an editable teacher name for each and saves the edits back
 * to the server. onCreate reads the class extras, binds the adapter to subjectTeacherList and
 * loads the rows. Save then reads each row's EditText, copies the text into the list and sends one
 * update request per subject. progressDialog and the savedCount counter are shared by all those
 * update callbacks to decide when saving is finished.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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

import com.torlalix.adapter.PTSubjectTeacherAdapter;
import com.torlalix.model.PTSubjectTeacher;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTSubjectTeacherActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerTeacher;
    PTSubjectTeacherAdapter subjectTeacherAdapter;
    ArrayList<PTSubjectTeacher.Datum> subjectTeacherList = new ArrayList<>();
    /**
     * Stays "0" when the intent has no classId, and that value is sent to the server as it is.
     */
    private String classId = "0";
    private String className;
    ProgressDialog progressDialog;
    /**
     * Counts the successful update responses of the current save; each Save resets it to 0.
     */
    int savedCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptsubject_teacher);
        if (getIntent().getStringExtra("className") != null) {
            className = getIntent().getStringExtra("className");
        }
        // When there is a class name it is shown in the info bar; otherwise the bar and its border
        // line are hidden.
        if (className != null && !className.isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }
        if (getIntent().getStringExtra("classId") != null) {
            classId = getIntent().getStringExtra("classId");
        }
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.subject_teacher));
        // The adapter must exist before the response arrives, because the callback only notifies
        // it.
        setRecyclerView();
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            // Loads the subjects for the saved school_id and this classId; nothing is requested
            // offline.
            APIClient.getClient().create(SCHInterface.class).getPTSubjectTeacher(AppPreferences.getPrefs(this).getStringValue("school_id"), classId).enqueue(new Callback<PTSubjectTeacher>() {
                @Override
                public void onResponse(Call<PTSubjectTeacher> call, Response<PTSubjectTeacher> response) {
                    progressDialog.dismiss();
                    try {
                        // A null body throws and shows the generic error, leaving the list empty.
                        if (response.body().getStatus()) {
                            subjectTeacherList.addAll(response.body().getData());
                            subjectTeacherAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTSubjectTeacher> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Save is wired up after the load starts; pressing it before data arrives does nothing
        // because onClick checks the list size.
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    private void setRecyclerView() {
        recyclerTeacher = (RecyclerView) findViewById(R.id.recyclerTeacher);
        recyclerTeacher.setLayoutManager(new LinearLayoutManager(this));
        subjectTeacherAdapter = new PTSubjectTeacherAdapter(this, subjectTeacherList);
        recyclerTeacher.setAdapter(subjectTeacherAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSave) {
            // Nothing is sent offline or while the list is empty.
            if (Utils.isNetworkConnected(this, true) && subjectTeacherList.size() > 0) {
                progressDialog = Utils.getProgressDialog(this);
                progressDialog.show();
                savedCount = 0;
                // Sends one request per adapter row without waiting for the previous one, so
                // responses can arrive in any order.
                for (int i = 0; i < subjectTeacherAdapter.getItemCount(); i++) {
                    try {
                        // findViewHolderForAdapterPosition returns null for rows that are not laid
                        // out; the resulting exception is caught below, and that row keeps its old
                        // name and sends no request.
                        PTSubjectTeacherAdapter.TeacherViewHolder holder = (PTSubjectTeacherAdapter.TeacherViewHolder) recyclerTeacher.findViewHolderForAdapterPosition(i);
                        EditText edtTeacherName = holder.edtTeacherName;
                        // The trimmed text is stored in the model first so the request below sends
                        // the edited name.
                        subjectTeacherList.get(i).setTeacherName(edtTeacherName.getText().toString().trim());
                        APIClient.getClient().create(SCHInterface.class).getPTEditSubjectTeacher(subjectTeacherList.get(i).getSubjectId(), subjectTeacherList.get(i).getTeacherName()).enqueue(new Callback<PTSubjectTeacher>() {
                            @Override
                            public void onResponse(Call<PTSubjectTeacher> call, Response<PTSubjectTeacher> response) {
                                try {
                                    if (response.body().getStatus()) {
                                        // Retrofit delivers these callbacks on the main thread, so
                                        // all updates to this counter happen on one thread.
                                        savedCount++;
                                        // The dialog closes once every subject has answered: with
                                        // 4 subjects, on the 4th successful response.
                                        if (savedCount == subjectTeacherList.size()) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // close the dialog after 10 seconds if it is still showing
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs 10 s after each successful response; if the
                                                // dialog is still open, for example when fewer
                                                // successes came back than the check above waits
                                                // for, it is closed with a fixed success toast.
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(PTSubjectTeacherActivity.this, "Data has been updated sucesfully.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, 10000);
                                    } else {
                                        // A false status closes the dialog at once, while the
                                        // other requests keep running and may still show their own
                                        // toasts.
                                        progressDialog.dismiss();
                                        Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // A null body, as for an HTTP error, is treated as a failure.
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTSubjectTeacher> call, Throwable t) {
                                // A network failure on any one request closes the shared dialog
                                // and shows the generic error.
                                progressDialog.dismiss();
                                Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        // Caught per row so that one failing row does not stop the loop from
                        // sending the rest.
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
