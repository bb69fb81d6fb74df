/*
 * Checks the dashboard for principal and teacher sessions: which tiles each role gets, how logout
 * clears the session, and how the screen reacts to a deactivated account, an unknown user id and
 * no network. Each case signs in through TestSupport, builds PTDashboardActivity and reads tile
 * labels from its recycler through PTNoticesTest.waitForLabels. @Config gives every test here a
 * 2000dp screen height.
 */
package com.torlalix;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.torlalix.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import schoolapi.SchoolApiServer;

import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PT dashboard: role tiles, logout, and the refusals of UserRoles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PTDashboardTest {
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void principalAndTeacherSeeTheirRoleTilesAndLogoutEndsTheSession() {
        TestSupport.signIn("PR1001");
        PTDashboardActivity principal = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        // Order matters: the principal gets all sixteen tiles in this sequence.
        assertEquals(Arrays.asList("Gallery", "Suvichar", "News", "Circular / Notice Board", "Exam Schedule", "School Tour",
                "Subject Teacher", "Quiz", "Student Time Table", "Event Calendar", "Homework Assignment", "Parents Meeting",
                "Attendance", "Reports", "Remark", "Bus"), waitForTiles(principal));
        assertEquals("Green Valley Public School", text(principal, R.id.textSchoolName));
        // The info line reads as the role name followed by the member name in parentheses.
        assertEquals("Principal (Meera Iyer)", text(principal, R.id.textStudentInfo));

        // Logout empties the session keys, starts the login screen and finishes the dashboard.
        principal.findViewById(R.id.imgLogout).performClick();
        AppPreferences prefs = AppPreferences.getPrefs(principal);
        for (String key : new String[]{"token_no", "user_type", "school_id", "user_id", "user_name"}) {
            assertEquals(key, "", prefs.getStringValue(key));
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(principal.isFinishing());

        TestSupport.signIn("TE1001");
        // The teacher gets eleven tiles, the principal's list without the gallery, suvichar, news,
        // circular and school tour tiles.
        assertEquals(Arrays.asList("Exam Schedule", "Subject Teacher", "Quiz", "Student Time Table", "Event Calendar",
                "Homework Assignment", "Parents Meeting", "Attendance", "Reports", "Remark", "Bus"),
                waitForTiles(Robolectric.buildActivity(PTDashboardActivity.class).setup().get()));
    }

    @Test
    public void deactivatedUserIsLoggedOutAndRefusalsOrNoNetworkShowAToast() {
        JsonObject teacherRecord = TestSupport.state().user("2");
        TestSupport.signIn("TE1001");
        // UserStatus is set to "0" only after sign-in, so the sign-in succeeds and the dashboard's
        // own check catches the deactivated account; the finally block restores "1".
        teacherRecord.addProperty("UserStatus", "0");
        try {
            PTDashboardActivity dashboard = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your account has been deactivated. Please contact the school.", ShadowToast.getTextOfLatestToast());
            assertEquals("", AppPreferences.getPrefs(dashboard).getStringValue("user_id"));
            assertEquals("", AppPreferences.getPrefs(dashboard).getStringValue("member_name"));
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            teacherRecord.addProperty("UserStatus", "1");
        }

        TestSupport.signIn("PR1001");
        // user_id 99 is written straight into the preferences as an id the server answers with
        // Unknown user, and the toast is reset first so the wait cannot match the earlier
        // deactivation toast.
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("user_id", "99");
        ShadowToast.reset();
        PTDashboardActivity unknown = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        // A refused user gets no tiles.
        assertEquals(0, unknown.itemList.size());

        TestSupport.signIn("PR1001");
        PTNoticesTest.goOffline();
        // The offline toast is asserted without waiting because it is already there once setup
        // returns, and no screen is started and no tiles are loaded.
        PTDashboardActivity offline = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertEquals(0, offline.itemList.size());
    }

    /**
     * Labels of the textItemName views inside the dashboard's recyclerPTContent list.
     */
    private static List<String> waitForTiles(PTDashboardActivity dashboard) {
        return PTNoticesTest.waitForLabels(dashboard, R.id.recyclerPTContent, R.id.textItemName);
    }
}
