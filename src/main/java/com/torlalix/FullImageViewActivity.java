/*
 * Opens a full-screen swipeable gallery at the tapped image. Pages come from the static
 * galleryList of STSchoolGalleryActivity, so that list must be filled before this activity starts,
 * and the position extra (default 0) picks the first page shown.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

public class FullImageViewActivity extends AppCompatActivity {

    int position;
    ViewPager viewPager;
    CustomPagerAdapter mCustomPagerAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        position = getIntent().getIntExtra("position", 0);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to four pages on each side of the current one alive, so nearby swipes do not
        // rebuild pages.
        viewPager.setOffscreenPageLimit(4);
        mCustomPagerAdapter = new CustomPagerAdapter(this, STSchoolGalleryActivity.galleryList);
        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(position);
    }
}
