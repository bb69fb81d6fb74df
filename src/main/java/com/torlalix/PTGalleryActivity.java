/*
 * Shows the school's images in a three-column grid and adds new ones. Adding runs from the
 * floating button through the camera permission check and Utils.selectPhoto to onActivityResult.
 * That step encodes the picked photo, askTitle asks for a title, and uploadImage sends both,
 * reloading the list on success. galleryList is the same object as
 * STSchoolGalleryActivity.galleryList, so clearing and refilling it here changes that shared list
 * too. The static instance and the public dialog are how PtGalleryAdapter reaches this screen.
 */
package com.torlalix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.adapter.PtGalleryAdapter;
import com.torlalix.model.PTGalleryList;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Constant;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The school gallery for principals and teachers: lists the images, uploads a picked or taken
 * photo with a title, and deletes an image through PtGalleryAdapter.
 */
public class PTGalleryActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created screen. It stays null until one has been
     * created.
     */
    private static PTGalleryActivity instance;
    /**
     * Also shown by PtGalleryAdapter while it deletes an image, so it is created in onCreate.
     */
    public ProgressDialog dialog;
    RecyclerView recyclerGallery;
    PtGalleryAdapter galleryAdapter;
    /**
     * The list FullImageViewActivity pages through, shared with the student gallery.
     */
    ArrayList<PTGalleryList.Datum> galleryList = STSchoolGalleryActivity.galleryList;

    public static PTGalleryActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_gallery);
        instance = this;
        // One dialog is reused by show and dismiss for the list load, the upload and the reload
        // after it.
        dialog = Utils.getProgressDialog(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        recyclerGallery = (RecyclerView) findViewById(R.id.recyclerGallery);
        // Three columns per row.
        recyclerGallery.setLayoutManager(new GridLayoutManager(this, 3));
        galleryAdapter = new PtGalleryAdapter(this, galleryList);
        recyclerGallery.setAdapter(galleryAdapter);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is offered only with its permission; without it the picker still opens.
                if (ContextCompat.checkSelfPermission(PTGalleryActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Utils.selectPhoto(PTGalleryActivity.this);
                } else {
                    ActivityCompat.requestPermissions(PTGalleryActivity.this, new String[]{Manifest.permission.CAMERA}, Constant.PERMISSION_CAMERA);
                }
            }
        });

        getGalleryList();
    }

    /**
     * Skipped without a connection. A reply clears the shared list before parsing, so a refusal or
     * an unreadable body leaves it empty. The adapter is notified in every onResponse case.
     */
    private void getGalleryList() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<PTGalleryList> call = apiInterface.getPTGetGalleryList(AppPreferences.getPrefs(this).getStringValue("school_id"));
            call.enqueue(new Callback<PTGalleryList>() {
                @Override
                public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                    dialog.dismiss();
                    galleryList.clear();
                    try {
                        if (response.body().getStatus()) {
                            galleryList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(PTGalleryActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    galleryAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTGalleryList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTGalleryActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is checked, and grantResults is not read.
        if (requestCode == Constant.PERMISSION_CAMERA) {
            Utils.selectPhoto(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent does nothing. So does a result with another request
        // code.
        if (requestCode == Constant.PHOTO_SELECTION && resultCode == RESULT_OK && data != null) {
            try {
                // Encoded with 1024 as the size argument, where the student profile passes 512. If
                // encoding throws, the stack trace is printed and no title dialog appears.
                askTitle(Utils.getEncodedPhoto(this, data, 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The encoded image is held by the button listener until Upload is tapped. Cancel simply drops
     * it, and nothing is sent.
     */
    private void askTitle(final String image) {
        final EditText edtTitle = new EditText(this);
        edtTitle.setHint(R.string.image_title);
        new AlertDialog.Builder(this)
                .setTitle(R.string.upload_image)
                .setView(edtTitle)
                .setPositiveButton(R.string.upload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The title is trimmed but not checked, so an empty title is sent as it
                        // is.
                        uploadImage(image, edtTitle.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The server's message is shown for both success and refusal, and only a success triggers a
     * reload.
     */
    private void uploadImage(String image, String title) {
        if (Utils.isNetworkConnected(this, true)) {
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<PTGalleryList> call = apiInterface.uploadImage(AppPreferences.getPrefs(this).getStringValue("school_id"), image, title);
            call.enqueue(new Callback<PTGalleryList>() {
                @Override
                public void onResponse(Call<PTGalleryList> call, Response<PTGalleryList> response) {
                    dialog.dismiss();
                    try {
                        Toast.makeText(PTGalleryActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().getStatus()) {
                            // Called after dismiss, and getGalleryList shows the same dialog again
                            // while it reloads.
                            getGalleryList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTGalleryList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTGalleryActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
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
