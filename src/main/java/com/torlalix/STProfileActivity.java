/*
 * Loads the logged-in student's profile for the stored user_id and fills the views. It then sends
 * single-field updates through one endpoint. The contact and e-mail buttons send trimmed text with
 * their type constant. Tapping the photo goes through the camera check, Utils.selectPhoto and
 * onActivityResult, and the encoded image is sent with the image type. Only an accepted image
 * update writes preferences and changes the shown photo. Text updates just show the server's
 * message.
 */
package com.torlalix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.model.STProfileDetail;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.CircleImageView;
import com.torlalix.utils.Config;
import com.torlalix.utils.Constant;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the logged-in student's profile and updates the contact number, the e-mail address and
 * the photo. A new photo's address is stored and flagged so that STHomeActivity reloads it.
 */
public class STProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced by a new dialog for each request, so each callback dismisses the one its own
     * request opened.
     */
    ProgressDialog dialog;
    CircleImageView imgProfile;
    EditText edtContact, edtEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_profile);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_profile));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        imgProfile = (CircleImageView) findViewById(R.id.imgProfile);
        edtContact = (EditText) findViewById(R.id.edtContact);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        imgProfile.setOnClickListener(this);
        findViewById(R.id.btnUpdateContact).setOnClickListener(this);
        findViewById(R.id.btnUpdateEmail).setOnClickListener(this);

        // Without a connection nothing loads, and the fields stay empty but still editable and
        // submittable.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<STProfileDetail> call = apiInterface.getSTProfileDetail(AppPreferences.getPrefs(this).getStringValue("user_id"));
            call.enqueue(new Callback<STProfileDetail>() {
                @Override
                public void onResponse(Call<STProfileDetail> call, Response<STProfileDetail> response) {
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            showProfile(response.body());
                        } else {
                            Toast.makeText(STProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STProfileDetail> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fills every view from one reply. The contact and e-mail fields become the starting text that
     * the update buttons later send.
     */
    private void showProfile(STProfileDetail profile) {
        ((TextView) findViewById(R.id.textName)).setText(profile.getName());
        ((TextView) findViewById(R.id.textClassName)).setText(profile.getClassName());
        ((TextView) findViewById(R.id.textRollNo)).setText(profile.getRollNo());
        ((TextView) findViewById(R.id.textFatherName)).setText(profile.getFatherName());
        ((TextView) findViewById(R.id.textMotherName)).setText(profile.getMotherName());
        ((TextView) findViewById(R.id.textDob)).setText(profile.getDob());
        ((TextView) findViewById(R.id.textGender)).setText(profile.getGender());
        edtContact.setText(profile.getContact());
        edtEmail.setText(profile.getEmail());
        // The photo is loaded last, from the address in the profile reply.
        showPhoto(profile.getImage());
    }

    /**
     * Used both for the loaded profile and for the address returned after an upload. The
     * placeholder shows until the image arrives.
     */
    private void showPhoto(String url) {
        Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_image_placeholder)
                .dontAnimate()
                .into(imgProfile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdateContact:
                // The contact number is sent trimmed, with no format check in this screen.
                updateProfile(Constant.PROFILE_UPDATE_CONTACT, edtContact.getText().toString().trim());
                break;
            case R.id.btnUpdateEmail:
                updateProfile(Constant.PROFILE_UPDATE_EMAIL, edtEmail.getText().toString().trim());
                break;
            case R.id.imgProfile:
                // The camera is offered only with its permission; without it the picker still opens.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Utils.selectPhoto(this);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constant.PERMISSION_CAMERA);
                }
                break;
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
        // Cancelled picks, missing intents and other request codes are ignored.
        if (requestCode == Constant.PHOTO_SELECTION && resultCode == RESULT_OK && data != null) {
            try {
                // Encoded with 512 as the size argument, where the gallery upload passes 1024. If
                // encoding throws, the stack trace is printed and nothing is sent.
                updateProfile(Constant.PROFILE_UPDATE_IMAGE, Utils.getEncodedPhoto(this, data, 512));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type tells the server which field description fills: contact text, e-mail text or the
     * encoded photo. The edit fields are not refreshed from the reply.
     */
    private void updateProfile(final String type, String description) {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<STProfileDetail> call = apiInterface.getSTUpdateProfile(AppPreferences.getPrefs(this).getStringValue("user_id"), type, description);
            call.enqueue(new Callback<STProfileDetail>() {
                @Override
                public void onResponse(Call<STProfileDetail> call, Response<STProfileDetail> response) {
                    dialog.dismiss();
                    try {
                        // Both conditions must hold. An accepted contact or e-mail change skips
                        // this block, and so does any refused update.
                        if (response.body().getStatus() && type.equals(Constant.PROFILE_UPDATE_IMAGE)) {
                            // The reply carries the new photo's address; the flag makes
                            // STHomeActivity reload its avatar on return.
                            AppPreferences.getPrefs(STProfileActivity.this).setStringValue("st_profile_img_url", response.body().getImage());
                            Config.IS_PROFILE_CHANGE = true;
                            // The new photo is shown at once here, independently of the flag that
                            // STHomeActivity reads.
                            showPhoto(response.body().getImage());
                        }
                        // Shown for every readable reply, whether accepted or refused.
                        Toast.makeText(STProfileActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STProfileDetail> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(STProfileActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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
