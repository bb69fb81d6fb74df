/*
 * Shows one student's profile, fetched from the server by the user id in the launching intent, and
 * offers buttons that open that student's attendance, result, fee and remark screens. onCreate
 * sets up the header and toolbar, hides the profile block, and calls getResultData. getResultData
 * requests the detail for that user and the school id stored in preferences. When the response
 * arrives, setData fills the text fields and photo, shows the profile block and wires the four
 * buttons, each of which passes the student's id, class id and full name onward.
 */
package com.torlalix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.PTResultPerformenceActivity;
import com.torlalix.R;
import com.torlalix.model.search.StudentDetail;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentSearchDetailActivity extends AppCompatActivity {
    ProgressDialog dialog;
    StudentDetail studentDetail;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_search_detail);

        // These header parts are hidden on this screen, so only the school name shows above the
        // toolbar.
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        TextView textSchoolName = findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(StudentSearchDetailActivity.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Student List");
        // getStringExtra gives null when the extra is absent, and that null is then sent as the
        // user id in the detail request.
        userId = getIntent().getStringExtra("user_id");

        getResultData();
        // The request is only enqueued above and its callback is delivered later on the main
        // thread, so this hides the profile block until setData makes it visible again.
        findViewById(R.id.relProfile).setVisibility(View.GONE);


    }

    private void getResultData() {
        // With no connection nothing is requested, so the profile block stays hidden and the
        // buttons keep no listeners.
        if (!Utils.isNetworkConnected(StudentSearchDetailActivity.this, true)) {
            return;
        }

        // Kept in a field so that both callbacks can dismiss it.
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        AppPreferences pref = AppPreferences.getPrefs(StudentSearchDetailActivity.this);
        APIClient.getClient().create(SCHInterface.class).getStudentDetail(userId, pref.getStringValue("school_id")).enqueue(new Callback<StudentDetail>() {
            @Override
            public void onResponse(Call<StudentDetail> call, Response<StudentDetail> response) {
                // Dismissed before parsing so the dialog closes even when setData throws.
                dialog.dismiss();
                // An error status yields a null body; setData then throws, the exception is only
                // logged here, and the profile stays hidden with no message shown.
                try {
                    studentDetail = response.body();
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudentDetail> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Needs studentDetail and its user to be non-null, and is called only from the response
     * callback.
     */
    public void setData() {
        // A null last name becomes an empty string, so first name "Ravi" with no last name gives
        // "Ravi " with a trailing space.
        final String fullName = studentDetail.getUser().getFirstName() + " " + (studentDetail.getUser().getLastName() != null ? studentDetail.getUser().getLastName() : "");
        ((TextView) findViewById(R.id.textName)).setText(fullName);
        ((TextView) findViewById(R.id.textDOB)).setText(studentDetail.getUser().getDob());
        ((TextView) findViewById(R.id.textFathername)).setText(studentDetail.getUser().getFatherName());
        ((TextView) findViewById(R.id.textMothername)).setText(studentDetail.getUser().getMotherName());
        ((TextView) findViewById(R.id.textMobileNumber)).setText(studentDetail.getUser().getContact());
        ((TextView) findViewById(R.id.textGender)).setText(studentDetail.getUser().getGender());
        ((TextView) findViewById(R.id.textRollNoname)).setText(studentDetail.getUser().getRollno());

        // Glide loads the image in the background and sets it on the view when ready; the layout
        // stays shown meanwhile.
        Glide.with(StudentSearchDetailActivity.this).load(studentDetail.getUser().getProfile()).into((ImageView) findViewById(R.id.imgProfileImage));
        ((ImageView) findViewById(R.id.imgProfileImage)).invalidate();
        findViewById(R.id.relProfile).setVisibility(View.VISIBLE);


        // The click handlers read studentDetail when clicked, so they use whatever detail was last
        // loaded.
        findViewById(R.id.attendanceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(StudentSearchDetailActivity.this, PTStudentAttendanceDetailActivity.class);
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                // A second put under "title" replaces the first-name value, so the next screen
                // receives the full name.
                intent.putExtra("title", fullName);
                startActivity(intent);


            }
        });

        findViewById(R.id.resultButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentSearchDetailActivity.this, PTResultPerformenceActivity.class);
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                // Only the result screen gets the id and class id as strings, through
                // concatenation with an empty string; the other three screens receive the values
                // as returned by the getters.
                intent.putExtra("userId", studentDetail.getUser().getId() + "");
                intent.putExtra("classId", studentDetail.getUser().getClassId() + "");
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });

        findViewById(R.id.feeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentSearchDetailActivity.this, PTStudentFeesDetailActivity.class);
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });

        findViewById(R.id.remarkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentSearchDetailActivity.this, PTRemarkActivity.class);
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no item selection reaches the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
