/*
 * Loads the school's gallery for the logged-in student and shows it as a three-column grid of
 * pictures. onCreate first fills the toolbar and a header from values stored in AppPreferences. It
 * then binds STSchoolGalleryAdapter to the static galleryList and, if the device is online, asks
 * the server for the list that belongs to the stored school_id. The Retrofit callback replaces the
 * contents of galleryList and tells the adapter to redraw, while taps on pictures are handled
 * inside the adapter.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.STSchoolGalleryAdapter;
import com.torlalix.model.PTGalleryList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the school gallery as a grid for the student; a tapped picture opens FullImageViewActivity
 * at its position.
 */
public class STSchoolGalleryActivity extends AppCompatActivity {

    /**
     * The pages of FullImageViewActivity. PTGalleryActivity lists the same instance, so it is only
     * cleared and refilled, never reassigned.
     */
    public static ArrayList<PTGalleryList.Datum> galleryList = new ArrayList<>();
    RecyclerView recyclerGallery;
    STSchoolGalleryAdapter galleryAdapter;
    /**
     * Created just before the request is enqueued and dismissed in either callback, so it is only
     * non-null once a request has been sent.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_school_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.gallery));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        recyclerGallery = (RecyclerView) findViewById(R.id.recyclerGallery);
        recyclerGallery.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps a reference to the static list, so later clear and addAll calls appear
        // after notifyDataSetChanged; until the reply arrives, pictures left from an earlier load
        // of this screen are shown.
        galleryAdapter = new STSchoolGalleryAdapter(this, galleryList);
        recyclerGallery.setAdapter(galleryAdapter);

        // With no connection nothing is requested and the grid keeps whatever galleryList already
        // holds, possibly nothing.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<PTGalleryList> call = apiInterface.getPTGetGalleryList(AppPreferences.getPrefs(this).getStringValue("school_id"));
            call.enqueue(new Callback<PTGalleryList>() {
                @Override
                public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                    dialog.dismiss();
                    // Cleared before the status check, so a false status or a failed parse leaves
                    // an empty grid rather than old pictures.
                    galleryList.clear();
                    // Retrofit gives a null body for non-2xx replies and getData() can be null;
                    // either case throws inside this try, is printed, and the list stays empty.
                    try {
                        if (response.body().getStatus()) {
                            galleryList.addAll(response.body().getData());
                        } else {
                            // The empty-string concatenation turns a null message into the text
                            // "null" instead of throwing.
                            Toast.makeText(STSchoolGalleryActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try on each path above, including the exception path, so the
                    // grid is redrawn to match the list.
                    galleryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTGalleryList> call, Throwable t) {
                    // The list is not touched on failure, so pictures from an earlier successful
                    // load stay visible.
                    dialog.dismiss();
                    Toast.makeText(STSchoolGalleryActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it simply closes this screen; any other item
        // returns false as not consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
