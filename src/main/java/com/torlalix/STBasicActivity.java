/*
 * Shows one block of HTML text for the logged-in student, chosen by the launching intent. The
 * "title" extra becomes the toolbar title. The "data" extra is sent together with the stored
 * school id and user id to getPTBasicTextInfo. When the status is true, the returned description
 * fills the WebView. Otherwise the server message is shown as a toast, and network failures show
 * the generic api_error text.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.PTBasicTextInfo;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STBasicActivity extends AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;
    /**
     * Stays null when the intent carries no "title" extra, and setTitle then receives null.
     */
    String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic);

        if (getIntent().getStringExtra( "title") != null) {
            title = getIntent().getStringExtra("title");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STBasicActivity.this).getStringValue("school_name"));

        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STBasicActivity.this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(STBasicActivity.this).getStringValue("student_class_name")+")");


        webView = findViewById(R.id.webView);
        // JavaScript is enabled so that scripts embedded in the returned description can run.
        webView.getSettings().setJavaScriptEnabled(true);


        // Offline, nothing is requested or shown, and the WebView stays empty.
        if (Utils.isNetworkConnected(STBasicActivity.this, true)) {

            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);

            // The request is scoped to the user through "user_id". The "data" extra is passed
            // without a check and may be null.
            Call<PTBasicTextInfo> call = schInterface.getPTBasicTextInfo(AppPreferences.getPrefs(STBasicActivity.this).getStringValue("school_id"), getIntent().getStringExtra("data"), AppPreferences.getPrefs(STBasicActivity.this).getStringValue("user_id"));
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    // The dialog is dismissed first, so a body that throws below cannot leave it
                    // spinning.
                    progressDialog.dismiss();
                    try {
                        // A null body throws here, and the catch shows the api_error text, as a
                        // network failure does.
                        if (response.body().getStatus()) {
                            // Empty base and history URLs make the description render as
                            // standalone HTML decoded as UTF-8.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                        } else {
                            Toast.makeText(STBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(STBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(STBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and the superclass decides the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
