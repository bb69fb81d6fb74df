package com.torlalix;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlalix.utils.AppPreferences;
import com.torlalix.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.SandboxClassLoader;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import schoolapi.Endpoint;
import schoolapi.Reply;
import schoolapi.SchoolApiServer;
import schoolapi.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points the app at it. Test classes touch it before any app class
 * loads, e.g. {@code private static final SchoolApiServer SERVER = TestSupport.server();}.
 */
public final class TestSupport {
    private static final SchoolApiServer SERVER = startServer();

    private TestSupport() {
    }

    private static SchoolApiServer startServer() {
        // Retrofit picks its platform once from java.vm.name: as on a device, its callbacks then go to the
        // main looper. Only inside Robolectric's sandbox, where the app's classes load.
        if (TestSupport.class.getClassLoader() instanceof SandboxClassLoader) {
            String vmName = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vmName);
            }
        }
        try {
            SchoolApiServer server = SchoolApiServer.start(0);
            System.setProperty("school.api.url", server.baseUrl() + "svc/web_servicesmain/");
            System.setProperty("school.reports.url", server.baseUrl() + "SchoolApp/web_services/AttendanceReportExcel");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SchoolApiServer server() {
        return SERVER;
    }

    public static State state() {
        return SERVER.state();
    }

    /** Runs the steps while the endpoint answers HTTP 404, so that its reply reaches the app with no body. */
    public static void whileDown(String endpoint, Runnable steps) {
        Endpoint working = SERVER.endpoint(endpoint);
        SERVER.endpoint(endpoint, null);
        try {
            steps.run();
        } finally {
            SERVER.endpoint(endpoint, working);
        }
    }

    /** Runs the steps while the endpoint answers HTTP 404 and waits for the api_error toast that a failed call shows. */
    public static void showsApiError(String endpoint, Runnable steps) {
        String apiError = RuntimeEnvironment.getApplication().getString(R.string.api_error);
        ShadowToast.reset();
        whileDown(endpoint, () -> {
            steps.run();
            waitFor(() -> apiError.equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /**
     * Runs the steps while the endpoints hold their requests, then lets those fail (their reply is no JSON, as on a
     * lost connection) and idles until the condition holds; the endpoints then work again.
     */
    public static void failingAfter(Runnable steps, BooleanSupplier handled, String... endpoints) {
        CountDownLatch stepsDone = new CountDownLatch(1);
        Map<String, Endpoint> working = new HashMap<>();
        for (String endpoint : endpoints) {
            working.put(endpoint, SERVER.endpoint(endpoint));
            SERVER.endpoint(endpoint, params -> {
                try {
                    stepsDone.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return Reply.raw("text/plain", "Not JSON".getBytes(StandardCharsets.UTF_8));
            });
        }
        try {
            steps.run();
            stepsDone.countDown();
            waitFor(handled);
        } finally {
            stepsDone.countDown();
            working.forEach(SERVER::endpoint);
        }
    }

    /** Signs in as the seeded user with this token through the Login endpoint and stores the preferences as LoginActivity does. */
    public static JsonObject signIn(String token) {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getPrefs(context);
        Map<String, String> fields = new HashMap<>();
        fields.put("DeviceId", prefs.getStringValue("device_id"));
        fields.put("Token", token);
        fields.put("Password", State.str(state().get("users", "No seeded user " + token, "Token", token), "Password"));
        JsonObject reply = (JsonObject) SERVER.call("Login", fields);
        if (!reply.get("Status").getAsBoolean()) {
            throw new AssertionError(State.str(reply, "Message"));
        }
        prefs.setStringValue("token_no", token);
        prefs.setStringValue("user_type", State.str(reply, "MemberType"));
        prefs.setStringValue("school_id", State.str(reply, "SchoolId"));
        prefs.setStringValue("user_id", State.str(reply, "UserId"));
        prefs.setStringValue("user_name", State.str(reply, "MemberName"));
        if ("3".equals(State.str(reply, "MemberType"))) {
            prefs.setStringValue("student_name", State.str(reply, "StudentName"));
            prefs.setStringValue("st_classID", State.str(reply, "ClassId"));
            prefs.setStringValue("student_class_name", State.str(reply, "ClassName"));
            prefs.setStringValue("st_profile_img_url", State.str(reply, "Image"));
            prefs.setStringValue("0", State.str(reply, "LoginStatus"));
        } else {
            prefs.setStringValue("member_name", State.str(reply, "UserName"));
        }
        prefs.setStringValue("school_name", Utils.getFirstLatterCapital(State.str(reply, "SchoolName")));
        return reply;
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Condition not met within 10 s");
    }

    /** The text of the TextView with that id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with that id in the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A table's rows, each its cells' texts joined by "|". */
    public static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                line.append(c > 0 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(line.toString());
        }
        return rows;
    }
}
