/*
 * Lets the user pick one of three reports and opens PTStudentClassActivity for it. The title
 * received here is passed on unchanged, along with a fixed "reports" marker and a type string
 * chosen by which text view was tapped.
 */
package com.torlalix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torlalix.utils.AppPreferences;

/**
 * Offers the three reports. Each opens PTStudentClassActivity with the received title, which
 * PTStudentClassAdapter routes on, and the report type that picks the screen after the class.
 */
public class PTReportTypeActivity extends AppCompatActivity implements View.OnClickListener {

    String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_report_type);
        // Used both as this screen's action bar title and as the extra passed on. If the extra is
        // absent, it is null in both places.
        title = getIntent().getStringExtra("title");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        findViewById(R.id.textAttendanceReport).setOnClickListener(this);
        findViewById(R.id.textResultReport).setOnClickListener(this);
        findViewById(R.id.textClassReport).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, PTStudentClassActivity.class);
        intent.putExtra("title", title);
        // The key is spelled as it stands and must match the reader in PTStudentClassActivity.
        intent.putExtra("privous_action", "reports");
        // Only these three views are given this listener, so one case always matches and "type" is
        // always set.
        switch (v.getId()) {
            case R.id.textAttendanceReport:
                intent.putExtra("type", "Attendance");
                break;
            case R.id.textResultReport:
                intent.putExtra("type", "Report");
                break;
            case R.id.textClassReport:
                intent.putExtra("type", "ClassReport");
                break;
        }
        startActivity(intent);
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
