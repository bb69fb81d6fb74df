/*
 * Runs the sign-in screen. The login button validates the token and password fields, then sends
 * them, with the stored device id and the push token, to one of two Retrofit endpoints:
 * getSTAddUser when the activity was opened to add a user of type "3", otherwise getPTLogin. The
 * response's member type picks the next screen: "1" and "2" go to PTDashboardActivity, and "3"
 * goes to STHomeActivity, sometimes after an agreement dialog whose accept button calls
 * setAgreement. Session fields go into AppPreferences before navigation. The footer links load
 * HTML pages into a menu dialog through getMenuData.
 */
package com.torlalix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlalix.model.AdminPageContent;
import com.torlalix.model.PTLogin;
import com.torlalix.utils.APIClient;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.BottomCurveLayout;
import com.torlalix.utils.Constant;
import com.torlalix.utils.SCHInterface;
import com.torlalix.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Menu dialog built by getMenuData after a successful page fetch. It stays null until then,
     * which is why onBackPressed and the textCancel case check it first.
     */
    Dialog dialogAppMenu;
    /**
     * WebView inside the current dialogAppMenu. It is reassigned each time a page is fetched.
     */
    WebView webView;
    /**
     * Progress dialog shared by every network call. Each call replaces it with a new one before
     * enqueueing and dismisses it in its own callback.
     */
    ProgressDialog dialog;
    BottomCurveLayout bottomCurve;
    /**
     * Push token read once in onCreate and sent with both login requests. A token issued later is
     * not seen until the activity is created again.
     */
    String fcmToken;
    /**
     * Set from the launching intent's "addUser" extra. It picks the getSTAddUser path in onClick
     * and stops a type "3" response on the regular path from taking the student branch.
     */
    private boolean addUser = false;
    /**
     * Agreement dialog used by both login paths. Its accept and decline listeners are attached
     * anew for each response.
     */
    Dialog dialogAgreement;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bottomCurve = findViewById(R.id.bottomCurve);
        // The token is fetched here only, not again when the button is pressed.
        fcmToken = FirebaseInstanceId.getInstance().getToken();

        // A missing extra defaults to false, so a plain launch keeps the regular login path.
        if (getIntent().getBooleanExtra("addUser", false)) {
            addUser = true;
        }
        // All four footer links and the login button use this activity as listener, so every click
        // goes through onClick.
        findViewById(R.id.textObject).setOnClickListener(this);
        findViewById(R.id.textIA).setOnClickListener(this);
        findViewById(R.id.textAbout).setOnClickListener(this);
        findViewById(R.id.textTC).setOnClickListener(this);
        findViewById(R.id.btnlogin).setOnClickListener(this);

        ((EditText) findViewById(R.id.edtToken)).addTextChangedListener(new MyLoginValidation((EditText) findViewById(R.id.edtToken)));
        ((EditText) findViewById(R.id.edtPassword)).addTextChangedListener(new MyLoginValidation((EditText) findViewById(R.id.edtPassword)));
        // This runs on every creation, so the autostart prompt appears on each visit on a matching
        // device.
        checkForAutoStart();
    }

    /**
     * Dispatches on view id. textCancel is not wired in onCreate; getMenuData attaches it to the
     * menu dialog's button.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnlogin:
                try {
                    // Any failure while hiding the keyboard is printed and ignored, so validation
                    // still runs.
                    Utils.hideSoftKeyboard(LoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Token is checked before password, so only the first empty field gets an error
                // and focus. Both are trimmed, so a field of only spaces counts as empty.
                if (((EditText) findViewById(R.id.edtToken)).getText().toString().trim().isEmpty()) {
                    ((TextInputLayout) findViewById(R.id.textInputToken)).setError("Please enter token no");
                    ((EditText) findViewById(R.id.edtToken)).requestFocus();

                } else if (((EditText) findViewById(R.id.edtPassword)).getText().toString().trim().isEmpty()) {
                    ((TextInputLayout) findViewById(R.id.textInputPassword)).setError("Please enter password");
                    ((EditText) findViewById(R.id.edtPassword)).requestFocus();
                } else {

                    Log.e("DEVICE_ID", "onClick: " + AppPreferences.getPrefs(this).getStringValue("device_id"));
                    Log.e("fcmToken", "onClick: " + fcmToken);
                    // The "type" extra is read only when addUser is true, because of the
                    // short-circuit &&. Any other type value falls through to the regular
                    // getPTLogin path.
                    if (addUser && getIntent().getStringExtra("type").trim().equalsIgnoreCase(Constant.STUDENT)) {
                        dialog = Utils.getProgressDialog(this);
                        dialog.show();
                        // Arguments in order: device id, token, password, push token, then the
                        // user_id already saved in preferences by an earlier login.
                        APIClient.getClient().create(SCHInterface.class).getSTAddUser(
                                AppPreferences.getPrefs(this).getStringValue("device_id"),
                                ((EditText) findViewById(R.id.edtToken)).getText().toString().trim(),
                                ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim(),
                                fcmToken,

                                AppPreferences.getPrefs(this).getStringValue("user_id")

                        ).enqueue(new Callback<PTLogin>() {
                            @Override
                            public void onResponse(Call<PTLogin> call, final Response<PTLogin> response) {
                                // Dismissed before parsing, so the spinner closes even when
                                // handling the body throws.
                                dialog.dismiss();
                                // Any exception while handling the response, including one from a
                                // missing body, is caught below and shown as the api_error text.
                                try {
                                    Log.e("responce", "onResponse: " + response.toString());
                                    if (response.body().getStatus()) {
                                        // A login status of "0" shows the agreement dialog. Any
                                        // other value goes straight to STHomeActivity.
                                        if (response.body().getLoginStatus().trim().equalsIgnoreCase(Constant.IS_LOGIN_FALSE)) {
                                            dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                            WebView webView1 = dialogAgreement.findViewById(R.id.webView1);
                                            webView1.getSettings().setJavaScriptEnabled(true);
                                            // Agreement HTML from the response body is rendered
                                            // with JavaScript enabled and an empty base URL.
                                            webView1.loadDataWithBaseURL("", response.body().getAgreement(), "text/html", "UTF-8", "");
                                            dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogAgreement.dismiss();
                                                    if (Utils.isNetworkConnected(LoginActivity.this, true)) {
                                                        // Passes the user id from this response rather than
                                                        // from preferences, because this path stores no
                                                        // session fields. addUser is true here, so
                                                        // setAgreement passes the addUser extra.
                                                        setAgreement(response.body().getUserId(), addUser);
                                                    }
                                                }
                                            });
                                            // Decline only closes the dialog. This path wrote
                                            // nothing to preferences, so there is nothing to
                                            // clear.
                                            dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialogAgreement.dismiss();
                                                }
                                            });
                                            dialogAgreement.show();

                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                            intent.putExtra("addUser", true);
                                            // finishAffinity removes this activity and the ones
                                            // below it in the task, so back from the home screen
                                            // does not return to login.
                                            startActivity(intent);
                                            finishAffinity();


                                        }
                                    } else {
                                        // Concatenating with "" turns a null message into the text
                                        // "null" instead of throwing.
                                        Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTLogin> call, Throwable t) {
                                // Covers transport failures only. An HTTP error status still
                                // arrives in onResponse.
                                dialog.dismiss();
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // No request is sent unless Utils.isNetworkConnected returns true.
                        if (Utils.isNetworkConnected(LoginActivity.this, true)) {
                            dialog = Utils.getProgressDialog(LoginActivity.this);
                            dialog.show();

                            // Parameter order differs from getSTAddUser: device id, token, push
                            // token, then password.
                            APIClient.getClient().create(SCHInterface.class).getPTLogin(
                                    AppPreferences.getPrefs(LoginActivity.this).getStringValue("device_id"),
                                    ((EditText) findViewById(R.id.edtToken)).getText().toString().trim(),
                                    fcmToken,
                                    ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim()
                            ).enqueue(new Callback<PTLogin>() {
                                @Override
                                public void onResponse(Call<PTLogin> call, final Response<PTLogin> response) {
                                    try {
                                        // Dismissed inside the try, before the body is read.
                                        dialog.dismiss();
                                        Log.e("responce", "onResponse: " + response.toString());
                                        PTLogin ptLogin = response.body();
                                        if (ptLogin.getStatus()) {
                                            // A null member type skips every branch below, leaving
                                            // the user on this screen with no message.
                                            if (ptLogin.getMemberType() != null) {
                                                // Types "1" and "2" store the same keys and open the
                                                // same dashboard.
                                                if (ptLogin.getMemberType().trim().equalsIgnoreCase(Constant.PRINCIPLE) || ptLogin.getMemberType().trim().equalsIgnoreCase(Constant.TEACHER)) {
                                                    // The stored token_no is the typed text, not a value
                                                    // from the response.
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", ((EditText) findViewById(R.id.edtToken)).getText().toString().trim());
                                                    // Each value is concatenated with "", so a null
                                                    // getter result is stored as the text "null". For
                                                    // example, a missing school id becomes "null".
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + ptLogin.getMemberType());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + ptLogin.getSchoolId());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + ptLogin.getUserId());
                                                    // The key user_name takes getMemberName, and the
                                                    // next key, member_name, takes getUserName. Screens
                                                    // reading these keys rely on this pairing.
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + ptLogin.getMemberName());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("member_name", "" + ptLogin.getUserName());
                                                    String schoolName = ptLogin.getSchoolName();
                                                    // The formatted name from
                                                    // Utils.getFirstLatterCapital is stored. If it comes
                                                    // back null or blank, the raw name is stored. If the
                                                    // raw name is blank, school_name keeps its earlier
                                                    // value.
                                                    if (schoolName != null && !schoolName.trim().isEmpty()) {
                                                        try {
                                                            String capitalizedName = Utils.getFirstLatterCapital(schoolName);
                                                            if (capitalizedName != null && !capitalizedName.trim().isEmpty()) {
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalizedName);
                                                            } else {
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + ptLogin.getSchoolName());

                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    Intent intent = new Intent(LoginActivity.this, PTDashboardActivity.class);
                                                    startActivity(intent);
                                                    finishAffinity();
                                                } else if (ptLogin.getMemberType().trim().equalsIgnoreCase(Constant.STUDENT) && !addUser) {
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", ((EditText) findViewById(R.id.edtToken)).getText().toString().trim());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + ptLogin.getMemberType());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + ptLogin.getSchoolId());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + ptLogin.getUserId());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + ptLogin.getMemberName());
                                                    // Student profile fields are saved only for type
                                                    // "3".
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "" + ptLogin.getStudentName());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "" + ptLogin.getClassId());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "" + ptLogin.getClassName());
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "" + ptLogin.getImage());
                                                    // Key "0" holds the login status. setAgreement later
                                                    // sets it to "1", and a decline resets it to "0".
                                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue(AppPreferences.STUDENT_STATUS, ptLogin.getLoginStatus());
                                                    String schoolName = ptLogin.getSchoolName();
                                                    if (schoolName != null && !schoolName.trim().isEmpty()) {
                                                        try {
                                                            String capitalizedName = Utils.getFirstLatterCapital(schoolName);
                                                            if (capitalizedName != null && !capitalizedName.trim().isEmpty()) {
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalizedName);
                                                            } else {
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + ptLogin.getSchoolName());
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Session keys are already written at this point, so
                                                    // decline must blank them to undo the login.
                                                    if (ptLogin.getLoginStatus().trim().equalsIgnoreCase(Constant.IS_LOGIN_FALSE)) {
                                                        dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                                        WebView webView1 = dialogAgreement.findViewById(R.id.webView1);
                                                        webView1.getSettings().setJavaScriptEnabled(true);
                                                        webView1.loadDataWithBaseURL("", ptLogin.getAgreement(), "text/html", "UTF-8", "");
                                                        dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogAgreement.dismiss();
                                                                if (Utils.isNetworkConnected(LoginActivity.this, true)) {
                                                                    // Reads user_id back from preferences, which was set
                                                                    // a few lines above from this response.
                                                                    setAgreement(AppPreferences.getPrefs(LoginActivity.this).getStringValue("user_id"), addUser);
                                                                }
                                                            }
                                                        });
                                                        dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialogAgreement.dismiss();

                                                                // Blanks the keys written for this student before
                                                                // the dialog was shown.
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "");
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "");
                                                                // Resets the status key to "0", matching a login
                                                                // whose agreement is still unaccepted.
                                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue(AppPreferences.STUDENT_STATUS, Constant.IS_LOGIN_FALSE);

                                                            }
                                                        });
                                                        dialogAgreement.show();

                                                    } else {
                                                        // No addUser extra is passed here, unlike the
                                                        // add-user path and setAgreement's add-user branch.
                                                        Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                                        startActivity(intent);
                                                        finishAffinity();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Status false: the server message is shown with a ""
                                            // prefix, so a null message prints as "null".
                                            Toast.makeText(LoginActivity.this, "" + ptLogin.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }


                                }

                                @Override
                                public void onFailure(Call<PTLogin> call, Throwable t) {
                                    // Dismisses the spinner and shows the generic api_error text,
                                    // whatever the cause.
                                    dialog.dismiss();
                                    t.printStackTrace();
                                    Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.textAbout:
                // Each link sends its page key to getAdminPageContent and passes the heading shown
                // in the menu dialog.
                getMenuData("about", "About");
                break;
            // Reached only from the menu dialog's cancel button, which getMenuData wires to this
            // listener.
            case R.id.textCancel:
                if (dialogAppMenu != null)
                    dialogAppMenu.dismiss();
                break;
            case R.id.textIA:
                getMenuData("ia", "Information Acceptance");
                break;
            case R.id.textObject:
                getMenuData("objective", "Objective");
                break;

            case R.id.textTC:
                getMenuData("tc", "Terms & Conditions");
                break;
        }
    }

    /**
     * If the menu dialog is showing, back closes only the dialog. Otherwise it closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (dialogAppMenu != null) {
            if (dialogAppMenu.isShowing()) {
                dialogAppMenu.dismiss();
            } else finish();
        } else finish();
    }

    /**
     * Compares Build.MANUFACTURER, ignoring case, against five fixed names. The list must match
     * the one in addAutoStartup, or OK in the prompt opens nothing.
     */
    private void checkForAutoStart() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            showAutoStartDialog();
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            showAutoStartDialog();
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            showAutoStartDialog();
        } else if ("Letv".equalsIgnoreCase(manufacturer)) {
            showAutoStartDialog();
        } else if ("Honor".equalsIgnoreCase(manufacturer)) {
            showAutoStartDialog();
        }
    }


    /**
     * The prompt can be dismissed with back or by tapping outside. Only OK calls addAutoStartup.
     */
    private void showAutoStartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Autostart Permission");
        builder.setMessage("Please turn on auto start permission to receive notification from School");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                addAutoStartup();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds an explicit component intent for the settings screen matching the device
     * manufacturer.
     */
    private void addAutoStartup() {
        try {
            Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            Log.d("-----------jkdjfkd----", manufacturer);
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // MATCH_DEFAULT_ONLY resolution checks that the target exists before startActivity is
            // called. When nothing resolves, the method returns without launching anything.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                Log.d("-----------jkdjfkd----", list.toString());
                Log.d("-----------jkdjfkd----", "comming to this");
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is logged and swallowed, so the
            // login screen stays usable.
            Log.e("exc", String.valueOf(e));
        }
    }

    /**
     * Fetches the HTML for pageKey and shows it in a fresh menu dialog headed by title. Nothing
     * happens when Utils.isNetworkConnected returns false.
     */
    private void getMenuData(final String pageKey, final String title) {
        if (Utils.isNetworkConnected(LoginActivity.this, true)) {
            dialog = Utils.getProgressDialog(LoginActivity.this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getAdminPageContent(pageKey).enqueue(new Callback<AdminPageContent>() {
                @Override
                public void onResponse(Call<AdminPageContent> call, Response<AdminPageContent> response) {
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            // A new dialog is built for every successful fetch, replacing any
                            // earlier one held in dialogAppMenu.
                            dialogAppMenu = Utils.getAppMenuDialog(LoginActivity.this);
                            // The cancel button is sent back to onClick, where the textCancel case
                            // dismisses this dialog.
                            dialogAppMenu.findViewById(R.id.textCancel).setOnClickListener(LoginActivity.this);
                            webView = dialogAppMenu.findViewById(R.id.webView);
                            webView.getSettings().setJavaScriptEnabled(true);
                            ((TextView) dialogAppMenu.findViewById(R.id.textPage)).setText(title);
                            // The dialog is shown only from onPageFinished, so it appears after
                            // the HTML has rendered rather than empty.
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    dialogAppMenu.show();
                                }
                            });
                            // Content comes from the response description as HTML with an empty
                            // base URL.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                        } else {
                            // Status false: the server message is shown and no dialog is built.
                            Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AdminPageContent> call, Throwable t) {
                    // Unlike the login failure handlers, this one does not print the throwable.
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reports acceptance of the agreement for userId through getSTAgreement, then opens
     * STHomeActivity. The addUser parameter shadows the field but holds the same value at both
     * call sites.
     */
    private void setAgreement(final String userId, final boolean addUser) {
        dialog = Utils.getProgressDialog(LoginActivity.this);
        dialog.show();
        Log.e("AddUser", "userId " + userId + " " + addUser + " id " + AppPreferences.getPrefs(LoginActivity.this).getStringValue("user_id"));
        APIClient.getClient().create(SCHInterface.class).getSTAgreement(
                userId
        ).enqueue(new Callback<PTLogin>() {
            @Override
            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                try {
                    dialog.dismiss();
                    if (response.body().getStatus()) {
                        if (!addUser) {
                            // Only the regular student path marks the status key "0" as "1". The
                            // add-user path leaves the stored session untouched.
                            AppPreferences.getPrefs(LoginActivity.this).setStringValue(AppPreferences.STUDENT_STATUS, Constant.IS_LOGIN_TRUE);


                            Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                            startActivity(intent);
                            finishAffinity();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                            // The add-user path tells STHomeActivity through the addUser extra.
                            intent.putExtra("addUser", true);
                            startActivity(intent);
                            finishAffinity();

                        }
                    } else {
                        // The server message is passed straight to Toast without the "" prefix
                        // used elsewhere.
                        Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PTLogin> call, Throwable t) {
                // A failed agreement call leaves the user on this screen. Any session keys written
                // earlier stay stored.
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Live validator attached to one field. On every text change it shows or clears that field's
     * error, using the same messages as the button check in onClick.
     */
    class MyLoginValidation implements TextWatcher {

        /**
         * Only its id is used, to choose the switch case. The field itself is looked up again by
         * id.
         */
        private View view;

        private MyLoginValidation(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Each field has its own watcher instance, so only the edited field is checked.
            switch (view.getId()) {

                case R.id.edtPassword:
                    // Clearing the field shows the error at once and keeps focus there, before the
                    // button is pressed.
                    if (((EditText) findViewById(R.id.edtPassword)).getText().toString().trim().isEmpty()) {
                        ((TextInputLayout) findViewById(R.id.textInputPassword)).setError("Please enter password");
                        ((EditText) findViewById(R.id.edtPassword)).requestFocus();

                    } else {
                        ((TextInputLayout) findViewById(R.id.textInputPassword)).setErrorEnabled(false);
                        ((TextInputLayout) findViewById(R.id.textInputPassword)).setError(null);
                    }
                    break;
                case R.id.edtToken:
                    // Same rule for the token field: an empty trimmed value shows the error, and
                    // any other value clears it.
                    if (((EditText) findViewById(R.id.edtToken)).getText().toString().trim().isEmpty()) {
                        ((TextInputLayout) findViewById(R.id.textInputToken)).setError("Please enter token no");
                        ((EditText) findViewById(R.id.edtToken)).requestFocus();

                    } else {
                        ((TextInputLayout) findViewById(R.id.textInputToken)).setErrorEnabled(false);
                        ((TextInputLayout) findViewById(R.id.textInputToken)).setError(null);
                    }
                    break;

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
