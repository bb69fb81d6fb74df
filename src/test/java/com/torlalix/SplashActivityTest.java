/*
 * Robolectric tests for the splash screen. When the phone-state and storage permissions are
 * already granted, the splash is expected to store the device's Android ID under "device_id" and
 * move on. When they are not granted, it is expected to ask for them with request code 100 and
 * store the ID only after the grant. The next screen is chosen from the stored "user_type",
 * "user_name" and "0" preferences. That screen is read by polling, because the splash starts it
 * only after a delay.
 */
package com.torlalix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.torlalix.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import schoolapi.SchoolApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * Order matters: assertArrayEquals compares the requested permissions against this array
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // A fixed Android ID lets "device_id" be checked as an exact string. It is set before each
        // test because Robolectric gives every test a fresh application.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    @Test
    public void withNoStoredUserOpensLogin() throws Exception {
        // Granting before the activity is built lets the splash skip the permission dialog and go
        // straight to its delay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("a1b2c3d4e5f6", AppPreferences.getPrefs(splash).getStringValue("device_id"));
        // No "user_type" is stored, so the login screen is expected.
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void asksForPermissionsThenRoutesStoredUser() throws Exception {
        AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
        prefs.setStringValue("user_type", "1");
        prefs.setStringValue("user_name", "Principal");
        // Permissions are not granted yet, so setup is expected to end with a permission request
        // rather than with navigation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The ID is still empty because nothing is stored until the permissions are granted.
        assertEquals("", prefs.getStringValue("device_id"));
        // This drains the started-activity queue, so nextScreen later sees the navigation and not
        // this entry.
        shadowOf(splash).getNextStartedActivity(); // the permission request

        // The shadow is granted as well, in case the splash checks the permission state itself and
        // not only the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // This delivers the same answer the system would send after the user accepts both
        // permissions in the dialog.
        splash.onRequestPermissionsResult(100, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("a1b2c3d4e5f6", prefs.getStringValue("device_id"));
        // User type "1" with user name "Principal" is expected to route to the dashboard.
        assertEquals(PTDashboardActivity.class.getName(), nextScreen(splash));

        // user_type, user_name, agreement flag "0" -> the screen the splash opens
        String[][] routes = {
                {"3", "Student", "1", STHomeActivity.class.getName()},
                {"3", "Student", "0", LoginActivity.class.getName()},
        };
        // Each row builds a fresh splash over the rewritten preferences. Permissions stay granted
        // from above, so every splash goes straight to its delay.
        for (String[] route : routes) {
            prefs.setStringValue("user_type", route[0]);
            prefs.setStringValue("user_name", route[1]);
            prefs.setStringValue("0", route[2]);
            // The message joins type and flag, for example "31" or "30", so a failing row can be
            // told apart.
            assertEquals(route[0] + route[2], route[3], nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        }
    }

    /** The screen the splash starts after its delay. */
    private static String nextScreen(Activity splash) throws InterruptedException {
        Intent next = null;
        // Up to 100 rounds of 100 ms, about ten seconds in all. Real sleeping followed by idling
        // the main looper covers a delay counted on another thread as well as one posted to the
        // looper.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Fails with a clear assertion here instead of a NullPointerException when no screen was
        // started within the time limit.
        assertNotNull(next);
        return next.getComponent().getClassName();
    }
}
