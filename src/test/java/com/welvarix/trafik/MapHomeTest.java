/*
 * Runs the map home against a live server under Robolectric. Helpers register and log in throwaway
 * users over HTTP and create reports. openHome then stores a logged-in user, waits for the app
 * configuration and starts the home until its map fragment holds a GoogleMap. Tests drive the
 * screen with clicks, drawer actions and simulated GPS locations, then check started intents,
 * markers, the camera, stored preferences and what the server holds. Every test calls openHome,
 * which sets key, home and controller for the helpers and later steps. Asynchronous work is
 * awaited by polling with waitUntil, not through callbacks.
 */
package com.welvarix.trafik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.BookmarkedLocationController;
import com.welvarix.trafik.job.GetTrafficFlowCameraJob;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.LastUpdatedUtil;
import com.welvarix.trafik.view.activitiy.BookmarkLocationsActivity;
import com.welvarix.trafik.view.activitiy.FilterActivity;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.QuickReportActivity;
import com.welvarix.trafik.view.activitiy.QuickReportDetailActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.view.fragment.ReportsListFragment;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.find;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.tap;
import static com.welvarix.trafik.TestSupport.waitForReplies;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map home: markers, reports from the map, bookmarks, static feeds and the reports list. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {
    private Context app;
    /**
     * API key of the user openHome creates; tests use it to ask the server what that user stored.
     */
    private String key;
    private NavHomeActivity home;
    /**
     * Kept so a test can pause and resume the home after setup.
     */
    private ActivityController<NavHomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends a GET to Variable.SERVER plus the route, with the raw key as Authorization when one is
     * given, and parses the whole body. The \A delimiter matches only at the start of input, so
     * next() returns the entire stream. An error status makes getInputStream throw, and an empty
     * body makes next() throw; either fails the test.
     */
    private static JSONObject call(String route, String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Variable.SERVER + route).openConnection();
        if (key != null) connection.setRequestProperty("Authorization", key);
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }

    /**
     * A nanoTime suffix keeps each name unique, so repeated runs register new accounts. The
     * register reply is ignored; only the login reply's user.api_key is returned.
     */
    private static String newUser() throws Exception {
        String name = "map" + System.nanoTime();
        call("users/register?username=" + name + "&email=" + name + "@example.com&password=secret1", null);
        return call("users/login?username=" + name + "&password=secret1", null).getJSONObject("user").getString("api_key");
    }

    /**
     * Creates a report in layer 56 at the given latitude and longitude 18.06 and returns its
     * report_id. The description is URL-encoded as UTF-8 because the ones used hold spaces and
     * Swedish letters.
     */
    private static int report(String key, double lat, String description) throws Exception {
        return call("reports/create?layer_id=56&latitude=" + lat + "&longitude=18.06&description="
                + URLEncoder.encode(description, "UTF-8"), key).getInt("report_id");
    }

    /** A fresh user with the layers stored (as after an earlier start), then the home. */
    private void openHome(boolean locationGranted) throws Exception {
        User user = new User();
        user.setUsername("map");
        // The assignment also keeps the new key in the field for later server checks.
        user.setApikey(key = newUser());
        user.setLoggedIn(true);
        new UserController().saveUser(user, app);
        // A one-element array lets the anonymous callback set the flag, since locals it captures
        // must be effectively final.
        boolean[] done = {false};
        new GetAppConfiguration(app, new GetAppConfiguration.VolleyCallback() {
            public void onGetAppConfiguration() {
                done[0] = true;
            }

            // A failed load leaves done false, so the wait below does not pass.
            public void onFailedAppConfiguration() {
            }
        }).execute();
        waitUntil(() -> done[0]);
        // Granted before the activity is built, so the permission is in place from the home's
        // first start.
        if (locationGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() runs create, start, resume and visible; the controller is kept for later
        // lifecycle steps.
        home = (controller = Robolectric.buildActivity(NavHomeActivity.class).setup()).get();
        // The map counts as ready only once the fragment tagged "map" holds a non-null googleMap.
        waitUntil(() -> map() != null);
    }

    private Fragment mapFragment() {
        return home.getSupportFragmentManager().findFragmentByTag("map");
    }

    private GoogleMap map() {
        // Reads the fragment's private googleMap field by reflection. It is null while no fragment
        // is tagged "map" or before its map is set.
        return mapFragment() == null ? null : ReflectionHelpers.getField(mapFragment(), "googleMap");
    }

    private Marker marker(double lat) {
        for (Marker marker : map().getMarkers()) {
            // Latitudes are compared within 1e-6 because they are doubles. Reports here differ
            // only in latitude, for example 59.41 and 59.42, so latitude alone picks one marker.
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6) return marker;
        }
        // Null means nothing is drawn at that latitude, which tests use to check that a layer is
        // not shown.
        return null;
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands the location to the listeners registered for it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper runs the callbacks posted by the delivery before the test reads
        // their effects.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void markersOfCheckedLayersOpenTheirReportAndReloadOnReturn() throws Exception {
        // The report comes from another user, so the home has to download it from the server.
        int id = report(newUser(), 59.41, "Stock på vägen");
        openHome(false);
        waitUntil(() -> marker(59.41) != null);
        // With the map shown, the action bar title is the reports string.
        assertEquals(home.getString(R.string.reports), home.getSupportActionBar().getTitle().toString());

        // Clicking a marker starts ReportDetailActivity with the report as a Parcelable extra, and
        // its id must match the one created.
        map().clickMarker(marker(59.41));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, ((Report) intent.getParcelableExtra("report")).getReportId());

        // This report is created after the home loaded, so it appears only if returning RESULT_OK
        // from the detail makes the home download again.
        report(newUser(), 59.42, "Däck på vägen");
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> marker(59.42) != null);
    }

    @Test
    public void reportHereSendsReportThroughQuickReportAndShowsPoints() throws Exception {
        // Location is granted so the floating action can wait for a position.
        openHome(true);
        // The action waits for a location; the QuickReportActivity intent is checked only after
        // the simulated one arrives.
        click(home.findViewById(R.id.floatingAction));
        fix(59.33, 18.06);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickReportActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started activities without running them, so each screen is built
        // here from the intent the previous one started.
        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class, next).setup().get();
        waitUntil(() -> find(grid.getWindow().getDecorView(), "Hinder på vägen") != null);
        tap(grid.getWindow().getDecorView(), "Hinder på vägen");
        // Tapping a layer opens a dialog of its sub-categories.
        android.app.Dialog categories = ShadowDialog.getLatestDialog();
        tap(categories.getWindow().getDecorView(), "Djur på vägen");
        Intent detailIntent = shadowOf(grid).getNextStartedActivity();
        QuickReportDetailActivity detail = Robolectric.buildActivity(QuickReportDetailActivity.class, detailIntent).setup().get();
        ((EditText) detail.findViewById(R.id.editTextDescription)).setText("Från kartan");
        // Advances the main looper clock ten seconds so the detail screen's delayed tasks run; the
        // test then waits until the screen is finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(detail::isFinishing);
        // Hands the detail's result to the grid as if the detail had returned. The grid then sets
        // its own result, carrying reportId and points.
        shadowOf(grid).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Intent result = shadowOf(grid).getResultIntent();
        int reportId = result.getIntExtra("reportId", 0);
        // Checks through the v2 show endpoint that the server stored the report with the typed
        // description.
        assertEquals("Från kartan", call("api/v2/reports/show?report_id=" + reportId, key).getString("description"));

        // Passing the grid's result to the home opens a dialog. The wait ends once the latest
        // dialog is no longer the categories one.
        shadowOf(home).receiveResult(next, Activity.RESULT_OK, result);
        waitUntil(() -> ShadowDialog.getLatestDialog() != categories);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The shown text must equal report_points_gained formatted with the result's points extra,
        // which defaults to 0 when absent.
        assertEquals(home.getString(R.string.report_points_gained, result.getIntExtra("points", 0)),
                ((TextView) popup.findViewById(R.id.txtPoints)).getText().toString());
        // The popup's view button starts an activity carrying the same reportId.
        click(popup.findViewById(R.id.btnViewReport));
        assertEquals(reportId, shadowOf(home).getNextStartedActivity().getIntExtra("reportId", 0));
    }

    @Test
    public void bookmarkHereIsStoredOnServerAndMarkedSynced() throws Exception {
        openHome(true);
        // The bookmark action also waits for a location before storing anything.
        click(home.findViewById(R.id.floatingActionBookmarkLocation));
        fix(59.5, 17.9);
        // Polls the local store until exactly one bookmark exists and its offline flag is cleared.
        // The test takes the cleared flag to mean the server accepted the bookmark.
        waitUntil(() -> new BookmarkedLocationController().getBookmarkedLocations().size() == 1
                && !new BookmarkedLocationController().getBookmarkedLocations().get(0).isOffline());
        // The first bookmark on the server must carry the simulated latitude 59.5.
        JSONObject stored = call("bookmark_locations", key).getJSONArray("bookmark_locations").getJSONObject(0);
        assertEquals(59.5, stored.getDouble("latitude"), 1e-9);
        // The dialog shown after saving reuses the btnViewReport id; here it opens
        // BookmarkLocationsActivity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btnViewReport));
        assertEquals(BookmarkLocationsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void positionButtonFollowsTheFixes() throws Exception {
        openHome(true);
        // The position button turns following on in the app-wide App instance.
        click(home.findViewById(R.id.layoutPosition));
        assertTrue(App.getInstance().isFollowUserOnMap());
        fix(58.4, 15.6);
        // Each new location moves the camera target to it and is saved as the current position.
        // The stored value is checked only to 1e-5.
        assertEquals(58.4, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(58.4, new CPreferenceManager(app).getCurrentLatLng().latitude, 1e-5);
        // Two quick returns each restart following 3 s later; the button still stops the fixes.
        controller.pause().resume().pause().resume();
        // Advances the clock by the 3 s delay, so the restarts scheduled by the resumes have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        fix(58.5, 15.6);
        assertEquals(58.5, map().getCameraPosition().target.latitude, 1e-9);
        click(home.findViewById(R.id.layoutPosition));
        assertFalse(App.getInstance().isFollowUserOnMap());
        // The second click turns following off and must leave no location listeners registered.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void staticFeedsAreStoredDrawnAndFetchedOncePerInterval() throws Exception {
        openHome(false);
        // Waits until none of the five feeds' timestamps says an update is due, meaning each was
        // fetched during start.
        waitUntil(() -> !LastUpdatedUtil.isTimeForTrafficFlowCameraUpdate(app) && !LastUpdatedUtil.isTimeForTrafficSpeedCameraUpdate(app)
                && !LastUpdatedUtil.isTimeForRestAreaUpdate(app) && !LastUpdatedUtil.isTimeForTruckParkingUpdate(app)
                && !LastUpdatedUtil.isTimeForRoadWorkUpdate(app));
        // The POI reports timer is not due after the start either.
        assertFalse(LastUpdatedUtil.isTimeForPOIReportsUpdate(app));
        // The five feeds together store eight static reports.
        assertEquals(8, new ReportController().getTotalStaticReportCount());
        // Refresh draws static reports only for checked layers: the marker at 59.3455 appears,
        // while the one at 59.2753 stays absent.
        click(home.findViewById(R.id.layoutRefresh));
        waitUntil(() -> marker(59.3455) != null);
        assertEquals(null, marker(59.2753)); // speed cameras: a layer not checked

        // Only a due feed is fetched again: road works, whose time is cleared.
        new ReportController().clearStaticReportsPersistentTable();
        // With the table emptied, a road-work timestamp of 0 makes only that feed due, so the
        // counts below show exactly what the job fetched.
        new CPreferenceManager(app).setLong(LastUpdatedUtil.LAST_ROAD_WORK_REPORTS, 0);
        // Runs the feed job at once instead of waiting for its schedule.
        GetTrafficFlowCameraJob.runJobImmediately();
        waitUntil(() -> !LastUpdatedUtil.isTimeForRoadWorkUpdate(app));
        // One report, in layer 64, came back, so only the due feed was downloaded.
        assertEquals(1, new ReportController().getTotalStaticReportCount());
        assertEquals(1, new ReportController().getStaticReportsByLayerId(64).size());
    }

    @Test
    public void reportsListFillsAfterRefreshAndOpensReport() throws Exception {
        report(newUser(), 59.43, "Grus i kurvan");
        openHome(false);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_reports_list, 0);
        // After the drawer switches to the reports list, the list fills from the server and must
        // include the report made above.
        waitUntil(() -> screenText(home).contains("Grus i kurvan"));
        // The list fragment in the content container is itself the RecyclerView.
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // Clicks the card in the row at index 1 and checks that the started activity carries the
        // report with this description.
        click(list.getChildAt(1).findViewById(R.id.cardView));
        Report opened = shadowOf(home).getNextStartedActivity().getParcelableExtra("report");
        assertEquals("Grus i kurvan", opened.getDescription());

        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_map, 0);
        // Back on the map, the fragment and its markers must be built again.
        waitUntil(() -> map() != null && marker(59.43) != null);
    }

    @Test
    public void homeToolbarFollowsTheDrawer() throws Exception {
        openHome(false);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // Pairs of drawer item and expected toolbar title string.
        int[][] screens = {{R.id.nav_notifications, R.string.notifications},
                {R.id.nav_settings, R.string.settings}, {R.id.nav_reports_list, R.string.reports}};
        for (int[] screen : screens) {
            drawer.performIdentifierAction(screen[0], 0);
            // Idling lets the fragment transaction commit before the title is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(home.getString(screen[1]), toolbar.getTitle().toString());
        }

        drawer.performIdentifierAction(R.id.nav_map, 0);
        // The profile screen hides the toolbar.
        drawer.performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, toolbar.getVisibility());
        // The profile asks the server for its user when it resumes; its reply is handled first.
        waitForReplies();
        drawer.performIdentifierAction(R.id.nav_settings, 0);
        // Returning to the map shows the toolbar again with its filter action, which starts
        // FilterActivity.
        drawer.performIdentifierAction(R.id.nav_map, 0);
        waitUntil(() -> map() != null);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        assertEquals(FilterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
