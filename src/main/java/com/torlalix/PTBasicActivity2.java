/*
 * Does the same load-and-edit flow as the school-wide notice screen, but for a single class: the
 * intent gives a title and a class id. onCreate maps the parents'-meeting or quiz title to a
 * server key, builds the progress dialog only when online, and calls getData to fetch the text for
 * that school, key and class. On submit the edited text is checked, turned into plain text or
 * HTML, and posted with the class id and an SMS flag. The shared description field is rendered
 * once the server confirms the update.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class PTBasicActivity2 extends AppCompatActivity implements View.OnClickListener {
    String title = "";
    String schoolName = "";
    /**
     * Sent with both the load and the update request to pick out the class. It is "" when no title
     * extra was given.
     */
    String classId = "";
    CheckBox sendSms;
    /**
     * Null when onCreate finds no network, which is why the submit callbacks check it before
     * dismissing.
     */
    ProgressDialog dialog;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_circular);

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            // The class id is read only when a title is present. A screen opened without a title
            // therefore also sends an empty class id.
            classId = getIntent().getStringExtra("classId");
        }

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        webView = findViewById(R.id.webView);
        // Scripts stay off, so the HTML text from the server is displayed without running anything
        // in it.
        webView.getSettings().setJavaScriptEnabled(false);
        sendSms = (CheckBox) findViewById(R.id.send_sms);
        // The parents'-meeting title becomes "ParentsMeeting" and shows the SMS option. The quiz
        // title becomes "Quiz". Any other title is sent to the server exactly as given.
        if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.ptm)))) {
            title = "ParentsMeeting";
            sendSms.setVisibility(View.VISIBLE);
        } else if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.quiz)))) {
            title = "Quiz";
        }

        schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // Without a connection neither the dialog nor the initial load happens, and the editor
        // starts empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            getData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                Utils.hideSoftKeyboard(this);
                if (Utils.isNetworkConnected(this, true)) {
                    // This length rule applies only if the intent's title equals the
                    // thought-for-the-day string, because that title is never remapped in
                    // onCreate. Trimmed text must be 10 to 100 characters, so for example 9
                    // characters are rejected.
                    if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.suvichar)))) {
                        String suvichar = ((EditText) findViewById(R.id.edtCircular)).getText().toString().trim();
                        if (suvichar.length() < 10 || suvichar.length() > 100) {
                            Toast.makeText(this, "Please enter minimum 10 characters", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Whitespace-only input is treated as empty and no request is made.
                    if (!((EditText) findViewById(R.id.edtCircular)).getText().toString().trim().isEmpty()) {

                        // Plain text is kept only for the thought for the day. Any other title has
                        // its spans converted to HTML markup before sending.
                        if (title.trim().equalsIgnoreCase((getResources().getString(R.string.suvichar)))) {
                            description = ((EditText) findViewById(R.id.edtCircular)).getText().toString();

                        } else {
                            description = Html.toHtml(new SpannableString(((EditText) findViewById(R.id.edtCircular)).getText()));
                        }
                        if (Utils.isNetworkConnected(this, true)) {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }

                            // Sent as "Yes" or "No" from the checkbox state, whether or not the
                            // checkbox was shown.
                            String send_sms = sendSms.isChecked() ? "Yes" : "No";

                            // The class-specific update sends the school id, title key,
                            // description, class id and SMS flag, in that argument order.
                            APIClient.getClient().create(SCHInterface.class).getUpdatePTBasicTextInfoByClassId(
                                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                                    title,
                                    description,
                                    classId,
                                    send_sms
                            ).enqueue(new Callback<PTBasicTextInfo>() {
                                @Override
                                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                                    // The dialog is only created when the network was available in onCreate
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    try {
                                        Log.e("responce_PTM", "onResponse: " + response.toString());
                                        // With a true status, the info card is shown and the
                                        // locally prepared description is rendered. With a false
                                        // status, the server message is shown and the card is
                                        // hidden.
                                        if (response.body().getStatus()) {
                                            findViewById(R.id.cardInfo).setVisibility(View.VISIBLE);
                                            Toast.makeText(PTBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");
                                        } else {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            Toast.makeText(PTBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                                        }
                                        // Logged after either branch. If reading the body throws
                                        // first, this line is skipped and the catch prints the
                                        // trace and shows the generic error.
                                        Log.e("description", "" + description);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                    } else {
                        Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Written by onClick before the request is queued and read inside its callback, so it holds
     * the text that was submitted.
     */
    String description = "";

    /**
     * Fetches the current text for this school, title key and class id. Unlike the school-wide
     * screen, no user id is sent.
     */
    private void getData() {
        if (Utils.isNetworkConnected(this, true)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            // Runs only from onCreate after the dialog has been created, so the callbacks below
            // call dismiss without a null check.
            APIClient.getClient().create(SCHInterface.class).getPTBasicTextInfoByClass(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    title,
                    classId
            ).enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            findViewById(R.id.cardInfo).setVisibility(View.VISIBLE);

                            ((EditText) findViewById(R.id.edtCircular)).setText(Html.fromHtml(response.body().getDescription()));
                            // The editor shows the styled text parsed from HTML, while the WebView
                            // renders the raw server HTML.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");

                        } else {
                            // A false status clears the preview card and toasts whatever message
                            // the server returned.
                            Toast.makeText(PTBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    // On a network or parsing failure the dialog closes and a generic API error
                    // string is shown.
                    dialog.dismiss();
                    Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pressing the toolbar home arrow finishes the activity before the default handling runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
