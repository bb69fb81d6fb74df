/*
 * Robolectric tests for the school pages a student sees: administrator, school texts chosen by
 * type, the map with the school or the uniform stores as markers, prayers, timings and uniform.
 * Expected values are read from the seeded data in TestSupport.state(), so the checks follow the
 * seed rather than fixed strings. A last test points the stored school id at an unknown school and
 * expects each page to toast "Unknown school", then goes offline and expects a "No internet
 * connection" toast with nothing loaded. openMap starts the map screen for a title, markers
 * collects the map fragment's marker views by content description, and menuText looks up the
 * seeded text of a type.
 */
package com.torlalix;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.torlalix.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolapi.SchoolApiServer;
import schoolapi.State;

import static com.torlalix.PTNoticesTest.webData;
import static com.torlalix.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Student school pages: administrator, school texts, map and stores, prayers, timings, uniform. */
@RunWith(RobolectricTestRunner.class)
public class StudentSchoolPagesTest {
    private static final SchoolApiServer SERVER = TestSupport.server();

    @Test
    public void administratorPageShowsTheSchoolsAdministrator() {
        TestSupport.signIn("ST1001");
        STAdministratorActivity page = Robolectric.buildActivity(STAdministratorActivity.class).setup().get();
        // webData gives the data last loaded into the WebView, or null until the page has loaded
        // its text.
        TestSupport.waitFor(() -> webData(page, R.id.webView) != null);
        assertEquals(State.str(TestSupport.state().find("administrators", "SchoolId", "1"), "Description"), webData(page, R.id.webView));
        // The page header is also expected to show the student's name and class.
        assertEquals("Aarav Sharma (V-A)", ((TextView) page.findViewById(R.id.textStudentInfo)).getText().toString());
    }

    @Test
    public void schoolTextPageShowsTheTextStoredForItsType() {
        TestSupport.signIn("ST1001");
        // The "title" extra sets the action bar title. The "data" extra selects which school text
        // type is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STBasicActivity.class)
                .putExtra("title", "Fees").putExtra("data", "Fees");
        STBasicActivity page = Robolectric.buildActivity(STBasicActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> webData(page, R.id.webView) != null);
        assertEquals("Fees", page.getSupportActionBar().getTitle());
        assertEquals(menuText("Fees"), webData(page, R.id.webView));
    }

    @Test
    public void mapShowsTheSchoolAndTheStoresAsMarkers() {
        TestSupport.signIn("ST1001");
        STSchoolMapActivity map = openMap("Map");
        List<View> markers = waitForMarkers(map);
        assertEquals(1, markers.size());
        // The "Map" title shows a single marker at the school's coordinates.
        assertEquals(new LatLng(28.6129, 77.2295), ((Marker) markers.get(0).getTag()).getPosition());
        // Clicking a marker fills the info panel below the map with the school's name and address.
        markers.get(0).performClick();
        assertEquals("Green Valley Public School", text(map, R.id.textSchoolname));
        assertEquals("12, Park Road\nNew Delhi 110001", text(map, R.id.textSchoolAddress));

        STSchoolMapActivity stores = openMap("Uniform/Book-Stores");
        markers = waitForMarkers(stores);
        // The store markers must come in the same order as the seeded stores, because they are
        // compared by index.
        List<JsonObject> seeded = TestSupport.state().filter("uniformStores", "SchoolId", "1");
        assertEquals(seeded.size(), markers.size());
        for (int i = 0; i < seeded.size(); i++) {
            Marker marker = (Marker) markers.get(i).getTag();
            assertEquals(new LatLng(Double.parseDouble(State.str(seeded.get(i), "Latitude")),
                    Double.parseDouble(State.str(seeded.get(i), "Longitude"))), marker.getPosition());
            markers.get(i).performClick();
            // Store descriptions are stored as HTML, so the expected text is converted to plain
            // text first.
            assertEquals(android.text.Html.fromHtml(State.str(seeded.get(i), "Description")).toString(), text(stores, R.id.textSchoolAddress));
            // Store markers hide the name line and show only the description.
            assertEquals(View.GONE, stores.findViewById(R.id.textSchoolname).getVisibility());
        }
    }

    @Test
    public void prayerTimingAndUniformPagesShowTheSchoolsTexts() {
        TestSupport.signIn("ST1001");
        STSchoolPrayerActivity prayers = Robolectric.buildActivity(STSchoolPrayerActivity.class).setup().get();
        RecyclerView list = prayers.findViewById(R.id.recyclerPrayerList);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row holds its own WebView. The data last loaded into it is that row's prayer
            // text.
            shown.add(shadowOf((WebView) list.getChildAt(i).findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data);
        }
        List<String> seeded = new ArrayList<>();
        for (JsonObject prayer : TestSupport.state().filter("prayers", "SchoolId", "1")) {
            seeded.add(State.str(prayer, "Prayer"));
        }
        // The prayers must appear in seeded order.
        assertEquals(seeded, shown);

        STSchoolTimingActivity timing = Robolectric.buildActivity(STSchoolTimingActivity.class).setup().get();
        TestSupport.waitFor(() -> webData(timing, R.id.webView1) != null);
        assertEquals(menuText("Timing"), webData(timing, R.id.webView1));
        STSchoolUniformActivity uniform = Robolectric.buildActivity(STSchoolUniformActivity.class).setup().get();
        TestSupport.waitFor(() -> webData(uniform, R.id.webView1) != null);
        assertEquals(menuText("UniformRules"), webData(uniform, R.id.webView1));
    }

    @Test
    public void schoolPagesToastARefusalAndNeedTheNetwork() {
        TestSupport.signIn("ST1001");
        // The server does not know school id "99", so every page below is expected to receive a
        // refusal.
        AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).setStringValue("school_id", "99");
        List<Class<? extends AppCompatActivity>> screens = new ArrayList<>();
        screens.add(STAdministratorActivity.class);
        screens.add(STBasicActivity.class);
        screens.add(STBasicActivity2.class);
        screens.add(STSchoolPrayerActivity.class);
        screens.add(STSchoolTimingActivity.class);
        screens.add(STSchoolUniformActivity.class);
        for (Class<? extends AppCompatActivity> screen : screens) {
            // Clearing the toasts lets the wait below catch this screen's toast rather than an
            // earlier one.
            ShadowToast.reset();
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("title", "News").putExtra("data", "News")).setup();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The screen's name is the failure message, so a failing screen can be identified.
            assertEquals(screen.getSimpleName(), "Unknown school", ShadowToast.getTextOfLatestToast());
        }
        for (String title : new String[]{"Map", "Uniform/Book-Stores"}) {
            ShadowToast.reset();
            STSchoolMapActivity map = openMap(title);
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unknown school", ShadowToast.getTextOfLatestToast());
            // After a refusal, no markers may be drawn.
            assertEquals(0, markers(map).size());
        }

        // Signing in again puts back the stored school id of "1".
        TestSupport.signIn("ST1001");
        PTNoticesTest.goOffline();
        STSchoolMapActivity offline = openMap("Map");
        // Checked without waiting: the network check is expected to toast during setup, before any
        // request is sent.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        STBasicActivity page = Robolectric.buildActivity(STBasicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                STBasicActivity.class).putExtra("title", "Fees").putExtra("data", "Fees")).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No data is ever loaded into the WebView while offline.
        assertEquals(null, webData(page, R.id.webView));
        assertEquals(0, markers(offline).size());
    }

    private static STSchoolMapActivity openMap(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STSchoolMapActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(STSchoolMapActivity.class, intent).setup().get();
    }

    private static List<View> waitForMarkers(STSchoolMapActivity map) {
        TestSupport.waitFor(() -> !markers(map).isEmpty());
        return markers(map);
    }

    private static ArrayList<View> markers(STSchoolMapActivity map) {
        ArrayList<View> found = new ArrayList<>();
        // Markers are found as views whose content description contains "Marker". Each such view's
        // tag holds its Marker.
        map.getSupportFragmentManager().findFragmentById(R.id.map).getView()
                .findViewsWithText(found, "Marker", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    private static String menuText(String type) {
        // Looks up the seeded text for school "1" with the given Type.
        return State.str(TestSupport.state().find("menuContent", "SchoolId", "1", "Type", type), "Description");
    }
}
