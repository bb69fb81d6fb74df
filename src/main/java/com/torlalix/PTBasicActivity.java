/*
 * Shows and edits one school-wide text notice, such as a thought for the day, a circular, a
 * parents' meeting or a tour, chosen by the "title" intent extra. onCreate turns the display title
 * into the key the server expects, builds the progress dialog only when online, and calls getData
 * to load the current text. The loaded text goes into the editor and is rendered as HTML in the
 * WebView. The submit button checks the input, turns it into plain text or HTML, posts it with the
 * school id and an SMS flag, and on success renders the same description field it sent.
 */
package com.torlalix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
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

public class PTBasicActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts as the display title from the intent. For some screens onCreate replaces it with a
     * fixed server key. The same field is sent in both requests and compared in onClick, so it has
     * to be set before getData runs.
     */
    String title = "";
    String schoolName = "";
    CheckBox sendSms;
    /**
     * Stays null when onCreate finds no network, so every later use except getData's callbacks
     * checks it first.
     */
    ProgressDialog dialog;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_circular);

        // When the extra is missing the title stays "", no mapping branch below matches, and both
        // requests are sent with an empty key.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        // These views belong to the shared layout but are not used on this school-wide screen.
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);
        webView = findViewById(R.id.webView);
        // With scripts off, the server text and the submitted HTML are only rendered, never run.
        webView.getSettings().setJavaScriptEnabled(false);

        sendSms = findViewById(R.id.send_sms);
        // The thought-for-the-day branch keeps the display title unchanged, which lets onClick
        // still match it against the same string resource. The other branches swap in fixed keys,
        // so onClick's length rule never applies to them. Only the circular branch makes the SMS
        // checkbox visible here.
        if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.suvichar)))) {
            ((EditText) findViewById(R.id.edtCircular)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.circular_notice_board)))) {
            title = "Circular";
            sendSms.setVisibility(View.VISIBLE);
        } else if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.ptm)))) {
            title = "ParentsMeeting";
        } else if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.schoo_tour)))) {
            title = "Tour";
        }

        schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // The load starts only if the device is online, and only then does the dialog exist.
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
                    // The thought-for-the-day text must be 10 to 100 characters after trimming.
                    // For example, "Be kind." has 8 characters and is rejected. Too-long input
                    // gets the same toast, although the length filter set in onCreate normally
                    // stops typing past 100.
                    if (title != null && title.trim().equalsIgnoreCase((getResources().getString(R.string.suvichar)))) {
                        String suvichar = ((EditText) findViewById(R.id.edtCircular)).getText().toString().trim();
                        if (suvichar.length() < 10 || suvichar.length() > 100) {
                            Toast.makeText(this, "Please enter minimum 10 characters", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Input that is only whitespace counts as empty and gets the "Please enter
                    // text" toast instead of a request.
                    if (!((EditText) findViewById(R.id.edtCircular)).getText().toString().trim().isEmpty()) {

                        // The thought for the day is sent as raw typed text. Every other type is
                        // converted with Html.toHtml, so styling in the editor reaches the server
                        // as HTML tags.
                        if (title.trim().equalsIgnoreCase((getResources().getString(R.string.suvichar)))) {
                            description = ((EditText) findViewById(R.id.edtCircular)).getText().toString();

                        } else {
                            description = Html.toHtml(new SpannableString(((EditText) findViewById(R.id.edtCircular)).getText()));
                        }
                        if (Utils.isNetworkConnected(this, true)) {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }

                            // The flag is sent as the string "Yes" or "No", read from the checkbox
                            // even when the checkbox is not visible.
                            String send_sms = sendSms.isChecked() ? "Yes" : "No";

                            // The update call sends the school id from preferences, the mapped
                            // title key, the prepared description and the SMS flag. Retrofit runs
                            // it off the main thread and delivers the callbacks back to the
                            // activity.
                            APIClient.getClient().create(SCHInterface.class).getUpdatePTBasicTextInfo(
                                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                                    title,
                                    description,
                                    send_sms
                            ).enqueue(new Callback<PTBasicTextInfo>() {
                                @Override
                                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                                    // The dialog is only created when the network was available in onCreate
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    try {
                                        Log.e("responce_submitbtn", "onResponse: " + response.toString());
                                        // A null body throws here, and the catch below shows the
                                        // generic error.
                                        if (response.body().getStatus()) {
                                            findViewById(R.id.cardInfo).setVisibility(View.VISIBLE);
                                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            // Renders the description this activity just sent, not
                                            // text returned by the server, so the preview matches
                                            // what was submitted.
                                            webView.loadDataWithBaseURL("", description, "text/html", "UTF-8", "");

                                        } else {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                                        }
                                        Log.e("description", "" + description);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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
     * Shared between onClick and the submit callback. It holds the last prepared text and is
     * logged and rendered after the response arrives.
     */
    String description = "";

    /**
     * Loads the saved text for this school, title key and current user id from preferences. On
     * success it shows the info card, fills the editor and renders the HTML. On a false status it
     * toasts the server message and hides the card.
     */
    private void getData() {
        if (Utils.isNetworkConnected(this, true)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            // Called only from onCreate after the dialog was created, so the callbacks below
            // dismiss the dialog without a null check.
            APIClient.getClient().create(SCHInterface.class).getPTBasicTextInfo(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    title,
                    AppPreferences.getPrefs(this).getStringValue("user_id")).enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            findViewById(R.id.cardInfo).setVisibility(View.VISIBLE);

                            ((EditText) findViewById(R.id.edtCircular)).setText(Html.fromHtml(response.body().getDescription()));
                            // The editor gets the parsed, styled text from Html.fromHtml, while
                            // the WebView gets the raw HTML string. The same server field feeds
                            // both views.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");

                        } else {
                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while reading the response, such as from a missing
                        // body, show the generic error. The dialog has already been dismissed
                        // above.
                        e.printStackTrace();
                        Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
