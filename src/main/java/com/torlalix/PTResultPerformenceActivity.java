/*
 * Shows one student's result and performance as two tabs for principals and teachers. onCreate
 * copies the classId and userId extras into static fields before building the pager, so the two
 * fragments can read them. Each new launch overwrites both fields. The page listener keeps the
 * exam spinner, which the Result tab uses, visible only on that tab.
 */
package com.torlalix;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torlalix.adapter.TabPagerAdapter;
import com.torlalix.fragment.PTPerformenceFragment;
import com.torlalix.fragment.PTResultFragment;
import com.torlalix.utils.AppPreferences;

/**
 * One student's exam result and performance for principals and teachers, on two tabs. The exam
 * spinner in this layout belongs to the Result tab.
 */
public class PTResultPerformenceActivity extends AppCompatActivity {

    /**
     * The student the fragments request, taken from the extras before their views exist.
     */
    public static String classId;
    /**
     * Set alongside classId from the "userId" extra.
     */
    public static String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_performence);
        // Assigned before the fragments are added, so they see this launch's values.
        classId = getIntent().getStringExtra("classId");
        userId = getIntent().getStringExtra("userId");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_exam_result));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // The title extra is optional. Without it, the info line and its divider are both removed
        // from the layout.
        if (getIntent().getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("title"));
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new PTResultFragment(), getResources().getString(R.string.st_result));
        // Not the first page: PTPerformenceFragment loads only when it is made visible.
        tabPagerAdapter.addFragment(new PTPerformenceFragment(), getResources().getString(R.string.performance));
        // Page 0 is Result and page 1 is Performance, in the order they were added.
        viewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This fires only on a page change, so at first display the spinner keeps the
                // layout's own visibility.
                findViewById(R.id.spinnerExam).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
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
