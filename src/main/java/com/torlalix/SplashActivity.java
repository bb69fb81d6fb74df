/*
 * Splash screen that stores a device id and then, after a delay, opens the principal/teacher
 * dashboard, the student home or the login screen, based on stored preferences. onCreate checks
 * the phone-state permission: if it is already granted it saves the id and starts the delayed
 * routing, otherwise it asks, and onRequestPermissionsResult repeats the same two steps once the
 * grant arrives. While the screen is in the foreground it also listens for local "attendance"
 * broadcasts and starts the intent each one carries.
 */
package com.torlalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Constant;
import com.torlalix.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    String deviceId = null;
    /**
     * Created in onCreate, which always runs before onResume, so it is non-null when registered
     * there.
     */
    LocalReceiver myReceiver;
    SharedPreferences sharedpreferences;

    @Override
    protected void onResume() {
        super.onResume();
        // This registers myReceiver to receive messages.
        IntentFilter intentFilter = new IntentFilter("attendance");
        // Paired with the unregister in onPause; registering in onResume keeps the two balanced
        // each time the screen comes back to the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    // Starts the activity described by the received broadcast intent
    private void updateUI(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        myReceiver = new LocalReceiver();

        // The token is only checked for presence in the log below; nothing else here reads it.
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        if (Utils.isPhoneStatePermission(this)) {
            deviceId = Utils.getDeviceID(SplashActivity.this);
            // Stored before routing starts, so whichever screen opens next can read device_id from
            // preferences.
            AppPreferences.getPrefs(this).setStringValue("device_id", deviceId);
            Log.e("deviceId", "" + deviceId);
            loginPage();
        } else {
            Utils.requestPhoneStatePermission(this);
        }
        Log.e("recent_token", "onCreate: token available = " + (recent_token != null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == Constant.PERMISSION_READ_STATE) {
            // Both the first and the second result must be granted; otherwise the permission is
            // requested again, so routing does not begin until it is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                deviceId = Utils.getDeviceID(SplashActivity.this);
                AppPreferences.getPrefs(this).setStringValue("device_id", deviceId);
                Log.e("deviceId", "" + deviceId);
                loginPage();
            } else {
                Utils.requestPhoneStatePermission(this);
            }
        }
    }

    private void loginPage() {
        // Runs on the Timer's own background thread: the first run comes after 3000 ms, and the
        // timer.cancel() at the end of run stops the 3000 ms repeat and ends that thread, so
        // routing happens once.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A missing or blank user_type always leads to the login screen.
                if (AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_type") != null &&
                        !AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_type").trim().isEmpty()) {

                    // User types 1 and 2 open PTDashboardActivity only when user_name, trimmed and
                    // compared case-insensitively, is Principal or Teacher; any other name goes to
                    // login.
                    if (AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_type").trim().equalsIgnoreCase(Constant.PRINCIPLE)
                            || AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_type").trim().equalsIgnoreCase(Constant.TEACHER)) {

                        if (AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_name").trim().equalsIgnoreCase("Principal") ||
                                AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_name").trim().equalsIgnoreCase("Teacher")) {
                            Intent intent = new Intent(SplashActivity.this, PTDashboardActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // User type 3 opens STHomeActivity only when user_name is Student and the
                        // value stored under key "0" equals 1; every other combination, and every
                        // other user type, goes to login.
                        if (AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_type").trim().equalsIgnoreCase(Constant.STUDENT)) {

                            if (AppPreferences.getPrefs(SplashActivity.this).getStringValue("user_name").trim().equalsIgnoreCase("Student")
                                    && AppPreferences.getPrefs(SplashActivity.this).getStringValue(AppPreferences.STUDENT_STATUS).trim().equalsIgnoreCase(Constant.IS_LOGIN_TRUE)) {
                                Intent intent = new Intent(SplashActivity.this, STHomeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Cancels the timer so that, after one routing decision, it does not run this task
                // again and its thread ends.
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 3000, 3000);
    }

    // BroadcastReceiver
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent delivered with the "attendance" action is started as is, so its contents
            // alone decide which screen opens.
            updateUI(intent);
        }
    }
}
