/*
 * Drives LoginActivity under Robolectric against a server from TestSupport: each test types a
 * token and password, clicks login, then checks the screen started, the preferences written and
 * the server's stored records. Server replies arrive later than the click, so assertions first
 * wait through TestSupport.waitFor for a toast, a dialog or a started intent. Tests that change a
 * user's LoginStatus or the links list undo it in a finally block, because every test reads the
 * same state through TestSupport.state(). The two private helpers hold the sign-in clicks and the
 * wait for the next started intent.
 */
package com.torlalix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlalix.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-in, the agreement, adding a student, the login footer pages, the autostart prompt. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static, so every test in the class uses this one server instance.
     */
    private static final SchoolApiServer SERVER = TestSupport.server();
    /**
     * Preferences of the Robolectric application, where the login writes the session, so each
     * assertion on this object checks what the activity stored.
     */
    private final AppPreferences prefs = AppPreferences.getPrefs(RuntimeEnvironment.getApplication());

    @Test
    public void signInStoresTheSessionAndOpensTheHome() {
        // Expected st_profile_img_url value, formed from the server's base URL plus the seeded
        // image path.
        String image = SERVER.baseUrl() + "images/seed/student3.png";
        // token, password, screen, then preference key/value pairs as the login writes them
        String[][] users = {
                {"PR1001", "principal123", PTDashboardActivity.class.getName(), "user_type", "1", "user_id", "1",
                        "user_name", "Principal", "member_name", "Meera Iyer"},
                {"ST1001", "student123", STHomeActivity.class.getName(), "user_type", "3", "user_id", "3",
                        "user_name", "Student", "student_name", "Aarav Sharma", "st_classID", "1",
                        "student_class_name", "V-A", "st_profile_img_url", image, "0", "1"},
        };
        // Each row gets a fresh activity, and the device id is set first so the test can confirm
        // it reached the server record under DeviceId.
        for (String[] user : users) {
            prefs.setStringValue("device_id", "device-" + user[0]);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            signIn(login, user[0], user[1]);
            // A successful login must start the row's screen and finish itself, so back does not
            // return to the login.
            assertEquals(user[2], nextStarted(login).getComponent().getClassName());
            assertTrue(login.isFinishing());
            assertEquals(user[0], prefs.getStringValue("token_no"));
            assertEquals("1", prefs.getStringValue("school_id"));
            assertEquals("Green Valley Public School", prefs.getStringValue("school_name"));
            // Pairs begin at index 3; for the student row i runs 3, 5, ... 17, ending with key "0"
            // expected to be "1", and the message names token and key so a failure shows which one
            // broke.
            for (int i = 3; i < user.length; i += 2) {
                assertEquals(user[0] + " " + user[i], user[i + 1], prefs.getStringValue(user[i]));
            }
            // The server record found by Token must hold the device id set above.
            assertEquals("device-" + user[0], State.str(TestSupport.state().find("users", "Token", user[0]), "DeviceId"));
        }

        // Failure paths on a fresh activity: the wrong password is answered by a toast after the
        // server replies, while a token of a single space is treated as empty and the field error
        // is read without waiting.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "ST1001", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid token no or password", ShadowToast.getTextOfLatestToast());
        signIn(login, " ", "student123");
        assertEquals("Please enter token no", ((TextInputLayout) login.findViewById(R.id.textInputToken)).getError());
        // Neither failure may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstStudentSignInDeclinesThenAcceptsTheAgreement() {
        // Server record of user 4, held so the finally block can put its LoginStatus back to "0"
        // for later tests.
        JsonObject diya = TestSupport.state().user("4");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            signIn(login, "ST1002", "student456");
            TestSupport.waitFor(() -> login.dialogAgreement != null && login.dialogAgreement.isShowing());
            WebView text = login.dialogAgreement.findViewById(R.id.webView1);
            // The dialog's WebView must load exactly the agreement text stored at the root of the
            // server state.
            assertEquals(State.str(TestSupport.state().root(), "agreement"), shadowOf(text).getLastLoadDataWithBaseURL().data);
            // user_id is already stored while the dialog is up, which is why declining has to
            // clear it again.
            assertEquals("4", prefs.getStringValue("user_id"));
            login.dialogAgreement.findViewById(R.id.btnDecline).performClick();
            assertFalse(login.dialogAgreement.isShowing());
            // Declining empties these session keys and sets key "0" to "0", and the activity stays
            // open with nothing started.
            for (String key : new String[]{"token_no", "user_type", "user_id", "student_name", "st_classID"}) {
                assertEquals(key, "", prefs.getStringValue(key));
            }
            assertEquals("0", prefs.getStringValue("0"));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());

            // A second sign-in shows the dialog again; accepting starts the student home, sets key
            // "0" to "1" and sets LoginStatus "1" on the server record.
            signIn(login, "ST1002", "student456");
            TestSupport.waitFor(() -> login.dialogAgreement.isShowing());
            login.dialogAgreement.findViewById(R.id.btnAccept).performClick();
            assertEquals(STHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
            assertEquals("1", prefs.getStringValue("0"));
            assertEquals("1", State.str(diya, "LoginStatus"));
        } finally {
            diya.addProperty("LoginStatus", "0");
        }
    }

    @Test
    public void addedStudentIsLinkedBothWaysAndListedOnTheHome() {
        // The add-user control on the home starts an intent, and reusing that intent to build
        // LoginActivity puts the login in add-user mode.
        TestSupport.signIn("ST1001");
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        home.findViewById(R.id.textAddUser).performClick();
        Intent addUser = shadowOf(home).getNextStartedActivity();
        // The link pair the add should create, kept so the finally block can remove it from the
        // server's links list by content.
        JsonArray link = new JsonArray();
        link.add("3");
        link.add("4");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, addUser).setup().get();
            signIn(login, "ST1002", "student456");
            // Diya has not accepted the agreement yet
            TestSupport.waitFor(() -> login.dialogAgreement != null && login.dialogAgreement.isShowing());
            login.dialogAgreement.findViewById(R.id.btnAccept).performClick();
            // In add-user mode the home intent carries addUser=true, users 3 and 4 become linked
            // in both directions, and user_id stays "3", the session that started the add.
            Intent next = nextStarted(login);
            assertEquals(STHomeActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("addUser", false));
            assertTrue(TestSupport.state().linkedUsers("3").contains("4"));
            assertTrue(TestSupport.state().linkedUsers("4").contains("3"));
            assertEquals("3", prefs.getStringValue("user_id"));

            STHomeActivity newHome = Robolectric.buildActivity(STHomeActivity.class, next).setup().get();
            // Wait for relChangeUser to become visible before clicking it to open the user list.
            TestSupport.waitFor(() -> newHome.findViewById(R.id.relChangeUser).getVisibility() == View.VISIBLE);
            newHome.findViewById(R.id.relChangeUser).performClick();
            RecyclerView users = newHome.findViewById(R.id.recyclerUserList);
            // RecyclerView creates its child rows only during layout, so the list is measured 600
            // px wide with an unspecified height and then laid out before its first row is read.
            users.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
            users.layout(0, 0, 600, users.getMeasuredHeight());
            assertEquals("Diya Sharma", ((TextView) users.getChildAt(0).findViewById(R.id.textUsername)).getText().toString());

            // A second add of the same student through the same intent is refused with a toast.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class, addUser).setup().get();
            signIn(again, "ST1002", "student456");
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("This student is already added", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes the link and resets user 4 so other tests see the seeded state.
            TestSupport.state().list("links").remove(link);
            TestSupport.state().user("4").addProperty("LoginStatus", "0");
        }
    }

    @Test
    public void footerPageOpensInTheMenuDialogAndFullScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String about = State.str(TestSupport.state().object("adminPages"), "about");
        login.findViewById(R.id.textAbout).performClick();
        // Clicking the about link opens the menu dialog once the page text has been fetched.
        TestSupport.waitFor(() -> login.dialogAppMenu != null);
        // what the WebView reports once the page has rendered
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, "");
        // The dialog title must be the about string and the WebView must hold the about HTML from
        // the server's adminPages object.
        assertTrue(login.dialogAppMenu.isShowing());
        assertEquals(login.getString(R.string.about), ((TextView) login.dialogAppMenu.findViewById(R.id.textPage)).getText().toString());
        assertEquals(about, shadowOf(login.webView).getLastLoadDataWithBaseURL().data);
        login.dialogAppMenu.findViewById(R.id.textCancel).performClick();
        assertFalse(login.dialogAppMenu.isShowing());

        // The full-screen page picks its content by the title extra: the about title loads the
        // same HTML and also becomes the action bar title.
        ApplicationMainPageActivity page = Robolectric.buildActivity(ApplicationMainPageActivity.class,
                new Intent(login, ApplicationMainPageActivity.class).putExtra("title", login.getString(R.string.about))).setup().get();
        WebView web = page.findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(about, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(login.getString(R.string.about), page.getSupportActionBar().getTitle().toString());

        // The title Help matches no page, and the activity reports it with a toast.
        Robolectric.buildActivity(ApplicationMainPageActivity.class,
                new Intent(login, ApplicationMainPageActivity.class).putExtra("title", "Help")).setup();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Page not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autostartPromptOffersTheMakersSettingsScreen() {
        // Registers the autostart settings activity with the shadow package manager so it can be
        // resolved, and sets the manufacturer before the activity is created, because the prompt
        // appears during setup.
        ComponentName settings = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        ShadowBuild.setManufacturer("Xiaomi");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please turn on auto start permission to receive notification from School",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The main looper is idled after the click so pending main-thread work finishes before the
        // started intent is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings, shadowOf(login).getNextStartedActivity().getComponent());

        // With another manufacturer no new dialog appears, so the latest dialog is still the
        // earlier prompt.
        ShadowBuild.setManufacturer("Google");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    /**
     * Fills both fields and clicks login; the outcome comes later, so callers wait for a toast, a
     * dialog or an intent.
     */
    private static void signIn(LoginActivity login, String token, String password) {
        ((EditText) login.findViewById(R.id.edtToken)).setText(token);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda stores the one it found
     * in a one-element array that the method then returns.
     */
    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
