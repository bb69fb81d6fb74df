/*
 * Shows the logged-in student's own result and performance on two tabs. It reuses the layout of
 * the principal and teacher screen. It passes no extras, because the student's fragments work from
 * what is stored. The info line always shows the stored student name and class. The page listener
 * shows the exam spinner only on the Result tab.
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
import com.torlalix.fragment.STPerformenceFragment;
import com.torlalix.fragment.STResultFragment;
import com.torlalix.utils.AppPreferences;

/**
 * The logged-in student's exam result and performance on two tabs. The exam spinner in this
 * layout belongs to the Result tab.
 */
public class STResultPerformenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_performence);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_exam_result));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Page 0 is Result and page 1 is Performance, in the order they were added.
        tabPagerAdapter.addFragment(new STResultFragment(), getResources().getString(R.string.st_result));
        // Not the first page: STPerformenceFragment loads only when it is made visible.
        tabPagerAdapter.addFragment(new STPerformenceFragment(), getResources().getString(R.string.performance));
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
