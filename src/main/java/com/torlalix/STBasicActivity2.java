/*
 * Shows one block of HTML text chosen by the launching intent and scoped to the student's class.
 * It uses the same layout, toolbar setup and WebView flow as the user-scoped variant, but it calls
 * getPTBasicTextInfoByClass with the stored school id, the "data" extra and the "st_classID"
 * preference. When the status is true, the returned description fills the WebView. Otherwise the
 * server message is shown as a toast, and network failures show the generic api_error text.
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

public class STBasicActivity2 extends AppCompatActivity {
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

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STBasicActivity2.this).getStringValue("school_name"));

        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STBasicActivity2.this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(STBasicActivity2.this).getStringValue("student_class_name")+")");


        webView = findViewById(R.id.webView);
        // JavaScript is enabled so that scripts embedded in the returned description can run.
        webView.getSettings().setJavaScriptEnabled(true);


        // Offline, no request is made and the WebView stays empty.
        if (Utils.isNetworkConnected(STBasicActivity2.this, true)) {

            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);

            // The request is scoped by "st_classID" rather than by user, so every student in the
            // class gets the same text for a given "data" value, which may be null.
            Call<PTBasicTextInfo> call = schInterface.getPTBasicTextInfoByClass(AppPreferences.getPrefs(STBasicActivity2.this).getStringValue("school_id"), getIntent().getStringExtra("data"), AppPreferences.getPrefs(STBasicActivity2.this).getStringValue("st_classID"));
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    // The dialog is dismissed before the body is read, so it closes even if
                    // reading the body throws.
                    progressDialog.dismiss();
                    try {
                        // A null body throws here, and the catch shows the api_error text, as a
                        // network failure does.
                        if (response.body().getStatus()) {
                            // Empty base and history URLs make the description render as
                            // standalone HTML decoded as UTF-8.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                        } else {
                            Toast.makeText(STBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(STBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(STBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and the superclass supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
