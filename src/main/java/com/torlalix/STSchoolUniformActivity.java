/*
 * Shows the school's uniform rules as server-supplied HTML in a WebView with JavaScript enabled,
 * beneath a toolbar and a student header read from preferences. onCreate sets up the views, then
 * calls the shared basic-text endpoint with the school_id, the key "UniformRules" and the user_id.
 * The response callback loads the returned description into the WebView, or shows the server
 * message as a toast. A progress dialog spans the request and is dismissed on both success and
 * failure.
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

public class STSchoolUniformActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Neither table is assigned in this class; all content goes through webView.
     */
    TableLayout tableWinterUniform,tableSummerUniform;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the timing screen, so webView1, toolbar and the header views
        // must keep existing there.
        setContentView(R.layout.activity_st_school_timing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.uniform));

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings wewsettings=webView.getSettings();
        // JavaScript is on for whatever HTML the server returns.
        wewsettings.setJavaScriptEnabled(true);

        TextView textSchoolName = (TextView) findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(STSchoolUniformActivity.this).getStringValue("school_name"));

        TextView textStudentInfo = (TextView) findViewById(R.id.textStudentInfo);
        textStudentInfo.setText(AppPreferences.getPrefs(STSchoolUniformActivity.this).getStringValue("student_name")
                + " (" + AppPreferences.getPrefs(STSchoolUniformActivity.this).getStringValue("student_class_name") + ")");

        if(Utils.isNetworkConnected(this,true)){

            progressDialog  = Utils.getProgressDialog(this);
            progressDialog.show();

            APIClient.getClient().create(SCHInterface.class)
                    .getPTBasicTextInfo(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            "UniformRules", AppPreferences.getPrefs(this).getStringValue("user_id"))
                    .enqueue(new Callback<PTBasicTextInfo>() {
                        @Override
                        public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                            // Dismissed before the body is parsed, so the dialog closes even when
                            // the code below throws.
                            progressDialog.dismiss();

                            try{

                                if(response.body().getStatus()){
                                    // Loads with an empty base URL, so the HTML has no origin. A
                                    // non-success HTTP reply gives a null body, which throws at
                                    // the status check and is swallowed by the catch.
                                    webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");

                                }else{
                                    Toast.makeText(STSchoolUniformActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {

                            progressDialog.dismiss();
                            Toast.makeText(STSchoolUniformActivity.this, ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                        }
                    });

        }

    }

    /**
     * The up arrow closes the screen and consumes the event; all other items return false without
     * reaching the superclass.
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
