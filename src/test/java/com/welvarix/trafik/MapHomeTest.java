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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map home: markers, reports from the map, bookmarks, static feeds and the reports list. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {
    private Context app;
    private String key;
    private NavHomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    private static JSONObject call(String route, String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Variable.SERVER + route).openConnection();
        if (key != null) connection.setRequestProperty("Authorization", key);
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }

    private static String newUser() throws Exception {
        String name = "map" + System.nanoTime();
        call("users/register?username=" + name + "&email=" + name + "@example.com&password=secret1", null);
        return call("users/login?username=" + name + "&password=secret1", null).getJSONObject("user").getString("api_key");
    }

    private static int report(String key, double lat, String description) throws Exception {
        return call("reports/create?layer_id=56&latitude=" + lat + "&longitude=18.06&description="
                + URLEncoder.encode(description, "UTF-8"), key).getInt("report_id");
    }

    /** A fresh user with the layers stored (as after an earlier start), then the home. */
    private void openHome(boolean locationGranted) throws Exception {
        User user = new User();
        user.setUsername("map");
        user.setApikey(key = newUser());
        user.setLoggedIn(true);
        new UserController().saveUser(user, app);
        boolean[] done = {false};
        new GetAppConfiguration(app, new GetAppConfiguration.VolleyCallback() {
            public void onGetAppConfiguration() {
                done[0] = true;
            }

            public void onFailedAppConfiguration() {
            }
        }).execute();
        waitUntil(() -> done[0]);
        if (locationGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(NavHomeActivity.class).setup().get();
        waitUntil(() -> map() != null);
    }

    private Fragment mapFragment() {
        return home.getSupportFragmentManager().findFragmentByTag("map");
    }

    private GoogleMap map() {
        return ReflectionHelpers.getField(mapFragment(), "googleMap");
    }

    private Marker marker(double lat) {
        for (Marker marker : map().getMarkers()) {
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6) return marker;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void markersOfCheckedLayersOpenTheirReportAndReloadOnReturn() throws Exception {
        int id = report(newUser(), 59.41, "Stock på vägen");
        openHome(false);
        waitUntil(() -> marker(59.41) != null);
        assertEquals(home.getString(R.string.reports), home.getSupportActionBar().getTitle().toString());

        map().clickMarker(marker(59.41));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, ((Report) intent.getParcelableExtra("report")).getReportId());

        report(newUser(), 59.42, "Däck på vägen");
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> marker(59.42) != null);
    }

    @Test
    public void reportHereSendsReportThroughQuickReportAndShowsPoints() throws Exception {
        openHome(true);
        click(home.findViewById(R.id.floatingAction));
        fix(59.33, 18.06);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickReportActivity.class.getName(), next.getComponent().getClassName());

        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class, next).setup().get();
        waitUntil(() -> find(grid.getWindow().getDecorView(), "Hinder på vägen") != null);
        tap(grid.getWindow().getDecorView(), "Hinder på vägen");
        android.app.Dialog categories = ShadowDialog.getLatestDialog();
        tap(categories.getWindow().getDecorView(), "Djur på vägen");
        Intent detailIntent = shadowOf(grid).getNextStartedActivity();
        QuickReportDetailActivity detail = Robolectric.buildActivity(QuickReportDetailActivity.class, detailIntent).setup().get();
        ((EditText) detail.findViewById(R.id.editTextDescription)).setText("Från kartan");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(detail::isFinishing);
        shadowOf(grid).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        Intent result = shadowOf(grid).getResultIntent();
        int reportId = result.getIntExtra("reportId", 0);
        assertEquals("Från kartan", call("api/v2/reports/show?report_id=" + reportId, key).getString("description"));

        shadowOf(home).receiveResult(next, Activity.RESULT_OK, result);
        waitUntil(() -> ShadowDialog.getLatestDialog() != categories);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(home.getString(R.string.report_points_gained, result.getIntExtra("points", 0)),
                ((TextView) popup.findViewById(R.id.txtPoints)).getText().toString());
        click(popup.findViewById(R.id.btnViewReport));
        assertEquals(reportId, shadowOf(home).getNextStartedActivity().getIntExtra("reportId", 0));
    }
}
