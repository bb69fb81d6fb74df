/*
 * Shows the school's timings as server-supplied HTML in a WebView with JavaScript enabled, under a
 * toolbar and a student header read from preferences. onCreate sets up the views, then calls the
 * basic-text endpoint with the school_id, the section key "Timing" and the user_id. The response
 * callback loads the returned description into the WebView, or shows the server message as a
 * toast. A progress dialog covers the request and is dismissed on every callback path.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TableLayout;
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

public class STSchoolTimingActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * These tables are not assigned anywhere in this class; the timings are shown only through
     * webView.
     */
    TableLayout tableWinterTime,tableSummerTime;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_school_timing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.timings));

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings wewsettings=webView.getSettings();
        // The HTML loaded later runs with JavaScript on.
        wewsettings.setJavaScriptEnabled(true);


        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(STSchoolTimingActivity.this).getStringValue("school_name"));

        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        textStudentInfo.setText(AppPreferences.getPrefs(STSchoolTimingActivity.this).getStringValue("student_name")
                + " (" + AppPreferences.getPrefs(STSchoolTimingActivity.this).getStringValue("student_class_name") + ")");

        if(Utils.isNetworkConnected(this,true)){

            progressDialog  = Utils.getProgressDialog(this);
            progressDialog.show();

            APIClient.getClient().create(SCHInterface.class)
                    .getPTBasicTextInfo(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            "Timing", AppPreferences.getPrefs(this).getStringValue("user_id"))
                    .enqueue(new Callback<PTBasicTextInfo>() {
                        @Override
                        public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                            progressDialog.dismiss();

                            try{

                                if(response.body().getStatus()){

                                    // Loads the description as an HTML string with an empty base
                                    // URL and no history URL, so the page has no origin of its
                                    // own. A null body throws before this line; the catch below
                                    // shows the api_error text.
                                    webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                                }else{
                                    Toast.makeText(STSchoolTimingActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception ex){
                                ex.printStackTrace();
                                Toast.makeText(STSchoolTimingActivity.this, ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {

                            progressDialog.dismiss();
                            Toast.makeText(STSchoolTimingActivity.this, ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                        }
                    });

        }

    }

    /**
     * The up arrow finishes the activity and consumes the event; every other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;
        }

        return false;

    }


}
