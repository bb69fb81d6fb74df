/*
 * Shows a server-provided HTML page in a WebView, choosing the page by matching the title from the
 * launching intent against four string resources. onCreate sets up the toolbar with that title and
 * maps it to a short type key. If the network check passes, it requests that page's content
 * through the SCHInterface client while a progress dialog is shown. The response callback either
 * loads the returned description as HTML or toasts the server message, and a failed call toasts a
 * generic error.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.torlalix.model.AdminPageContent;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationMainPageActivity extends AppCompatActivity {

    WebView webView;
    ProgressDialog progressDialog;
    String title = "";
    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_main_page);

        // The title extra is optional; without it the empty default stays, the action bar shows no
        // title and none of the type checks below match.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //show title
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        // Matching ignores case and surrounding whitespace. If no resource matches, type stays
        // empty and the request is still sent with that empty key.
        if (title.trim().equalsIgnoreCase(getResources().getString(R.string.object))) {
            type = "objective";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.i_and_a))) {
            type = "ia";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.about))) {
            type = "about";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.t_and_c))) {
            type = "tc";
        }

        webView = (WebView) findViewById(R.id.webView);
        // Enables scripts embedded in the returned HTML to run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);

        // With no connection nothing is requested and the WebView stays blank.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            schInterface.getAdminPageContent(type).enqueue(new Callback<AdminPageContent>() {
                @Override
                public void onResponse(Call<AdminPageContent> call, Response<AdminPageContent> response) {
                    // The dialog is dismissed before the body is read, so it never stays up even
                    // when a null body throws and the catch below shows the api_error text.
                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            // The description is rendered as UTF-8 HTML with empty base and
                            // history URLs, so it is treated as standalone markup.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                        } else {
                            Toast.makeText(ApplicationMainPageActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ApplicationMainPageActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AdminPageContent> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(ApplicationMainPageActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        // Returning true marks every menu selection as handled, not only Up.
        return true;
    }
}
