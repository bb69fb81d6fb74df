/*
 * Shows the school administrator's photo and HTML profile. On create it fills the toolbar and the
 * header labels from stored preferences. If the network check passes, it shows a progress dialog
 * and requests administrator data for the stored school id in the background. The callback
 * dismisses the dialog, then puts the first record's image into the image view and its HTML
 * description into the WebView, or shows the server message when the status is false. The up arrow
 * closes the screen.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.model.STAdministrator;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STAdministratorActivity extends AppCompatActivity {

    /**
     * Created only when the network check passes, and dismissed by whichever callback runs, so it
     * is never touched while offline.
     */
    ProgressDialog progressDialog;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadministrator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle("" + getResources().getString(R.string.administrator));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("school_name"));

        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("student_name")+" ("+AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("student_class_name")+")");


        webView = findViewById(R.id.webView);
        // JavaScript is turned on so that scripts inside the HTML description from the server can
        // run in the page.
        webView.getSettings().setJavaScriptEnabled(true);


        // When this returns false, no request is sent, and the image and WebView stay as the
        // layout defines them.
        if (Utils.isNetworkConnected(STAdministratorActivity.this, true)) {

            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);

            // The request depends only on the "school_id" preference, and enqueue runs it off the
            // main thread.
            Call<STAdministrator> call = schInterface.getSTAdministrator(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("school_id") );
            call.enqueue(new Callback<STAdministrator>() {
                @Override
                public void onResponse(Call<STAdministrator> call, Response<STAdministrator> response) {
                    // The dialog is dismissed before the body is read, so it still closes if the
                    // parsing below throws.
                    progressDialog.dismiss();
                    try {
                        // Only the first entry of the data list is used. A null body or an empty
                        // list throws inside this try, and the catch only prints it, so the screen
                        // stays blank with no toast.
                        if (response.body().getStatus()) {
                            // DiskCacheStrategy.ALL lets Glide keep downloaded and decoded copies
                            // on disk, and the placeholder drawable shows until the image arrives.
                            Glide.with(STAdministratorActivity.this).load(response.body().getData().get(0).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_image_placeholder).into((ImageView) findViewById(R.id.imgAdmin));
                            // The base URL and the history URL are empty, so the description is
                            // rendered as standalone HTML decoded as UTF-8.
                            webView.loadDataWithBaseURL("", response.body().getData().get(0).getDescription(), "text/html","UTF-8", "");
                        } else {
                            Toast.makeText(STAdministratorActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<STAdministrator> call, Throwable t) {
                    progressDialog.dismiss();
                    // Transport or conversion failures land here, and the user sees only the
                    // generic api_error text.
                    Toast.makeText(STAdministratorActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled. Every item, including the up arrow, still returns the
        // superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
