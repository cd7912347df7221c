/*
 * Drives the quick-report screens under Robolectric against the server at Variable.SERVER,
 * checking both what the screens show and what the server stored. Each test first registers and
 * signs in a fresh user through the app's own request classes, whose callbacks this class
 * implements. It then builds the activities from an Intent whose submitReport extra is made by
 * position and intent. The helper detail opens the detail screen with a layer and sub-category
 * already set, map waits for the asynchronous GoogleMap, and server reads JSON back with the
 * user's API key. Results between screens are handed over by hand with receiveResult, since
 * Robolectric records started activities rather than launching them.
 */
package com.welvarix.trafik;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.welvarix.trafik.adapter.QuickReportSectionAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.BookmarkedLocationController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.QuickReportLayer;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.view.activitiy.BookmarkLocationsActivity;
import com.welvarix.trafik.view.activitiy.ChangeMapsActivity;
import com.welvarix.trafik.view.activitiy.ManageQuickActionActivity;
import com.welvarix.trafik.view.activitiy.QuickReportActivity;
import com.welvarix.trafik.view.activitiy.QuickReportDetailActivity;
import com.welvarix.trafik.volley.v2.Authenticate;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;
import com.welvarix.trafik.volley.v2.RegisterRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.find;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.tap;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick report, its detail and location screens, managing quick reports, and saved places. */
@RunWith(RobolectricTestRunner.class)
public class QuickReportTest implements RegisterRequest.VolleyCallback, Authenticate.VolleyCallback,
        GetAppConfiguration.VolleyCallback {
    /**
     * Counts logins made in this JVM, so two logins that share the same nanoTime remainder still
     * get distinct user names.
     */
    private static int users;
    /**
     * Set by the registration and configuration callbacks; login resets it to false before each of
     * those requests, so each waitUntil waits for that request's own answer rather than an earlier
     * one.
     */
    private boolean done;
    /**
     * Null until onUserAuthenticated runs; server sends it as the Authorization header and
     * waitForServerQuickReports sends it as a query parameter.
     */
    private String apiKey;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Registers and logs in a new user through the app's requests, and loads the configuration. */
    private void login() {
        // Because % binds tighter than +, the name is the last eight digits of nanoTime followed
        // by the counter: nanoTime 1234567890123 with users at 0 gives qr678901230, and the same
        // name also builds the e-mail address.
        String name = "qr" + System.nanoTime() % 100000000 + users++;
        done = false;
        new RegisterRequest(RuntimeEnvironment.getApplication(), this, name, name + "@example.com", "secret1").execute();
        waitUntil(() -> done);
        new Authenticate(RuntimeEnvironment.getApplication(), this, name, "secret1").execute();
        // Authentication waits on apiKey rather than done, because onUserAuthenticated never
        // touches done.
        waitUntil(() -> apiKey != null);
        done = false;
        // The configuration is loaded before any screen is built, and done is reset first so the
        // wait is for this answer alone.
        new GetAppConfiguration(RuntimeEnvironment.getApplication(), this).execute();
        waitUntil(() -> done);
    }

    @Override
    public void onUserRegistered() {
        done = true;
    }

    @Override
    public void onUserAuthenticated(User user) {
        // The user is stored through UserController so the app's own later requests can read it,
        // while the key is also kept here for this class's direct server calls.
        new UserController().saveUser(user, RuntimeEnvironment.getApplication());
        apiKey = user.getApikey();
    }

    @Override
    public void onGetAppConfiguration() {
        done = true;
    }

    @Override
    public void onUserRegisterFail(ErrorResponse errorResponse) {
        // A failed step fails the test with the server's message instead of leaving waitUntil on a
        // flag that would never be set.
        throw new AssertionError(errorResponse.getErrorMessage());
    }

    @Override
    public void onUserAuthenticationFail(ErrorResponse response) {
        throw new AssertionError(response.getErrorMessage());
    }

    @Override
    public void onFailedAppConfiguration() {
        throw new AssertionError("no configuration");
    }

    /** A server answer, asked with the user's key. */
    private JSONObject server(String path) throws Exception {
        // This is a GET to Variable.SERVER plus the path, with the raw API key as the
        // Authorization header; an error status makes getInputStream throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(Variable.SERVER + path).openConnection();
        connection.setRequestProperty("Authorization", apiKey);
        // The \A delimiter makes Scanner.next return the whole body as one token, which must parse
        // as a JSON object; an empty body throws instead.
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static SubmitReport position(double lat, double lng) {
        SubmitReport report = new SubmitReport();
        report.setLat(lat);
        report.setLng(lng);
        // A latitude of exactly 0 marks the position as unknown, so position(0, 0) yields
        // isLocation false and sends the detail screen to the map picker, while 59.33 counts as
        // known.
        report.setIsLocation(lat != 0);
        return report;
    }

    private static Intent intent(Class<?> screen, SubmitReport report) {
        // Every screen here reads its report from the submitReport extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("submitReport", report);
    }

    /** The detail screen as QuickReportActivity opens it, for a layer and sub-category. */
    private static QuickReportDetailActivity detail(SubmitReport report, int layerId, int subId) {
        // Searches the layers plus the extra others entry for the layer id and sub-category id
        // together. The loop does not stop at a match, so a later duplicate pair wins, and with no
        // match the report keeps whatever layer it had.
        for (Layer layer : new LayerController().getRoadReporterLayersWithOthers(new LayerController().getLayers())) {
            for (ReportLayoutField field : layer.getSubCategories()) {
                if (layer.getId() == layerId && field.getId() == subId) {
                    report.setLayer(layer);
                    report.setSubLayer(field);
                }
            }
        }
        QuickReportDetailActivity activity = Robolectric.buildActivity(QuickReportDetailActivity.class,
                intent(QuickReportDetailActivity.class, report)).setup().get();
        // Idling runs the work the screen posted during setup, such as starting the location
        // picker when the position is unknown.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static GoogleMap map(Activity activity) {
        // The one-slot array lets the lambda store the map, because a lambda can only capture
        // effectively final locals; getMapAsync answers later, so the method waits until the slot
        // is filled.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static void assertAt(GoogleMap map, double lat, double lng) {
        // The 1e-9 degree tolerance means the camera must sit exactly on the point, not merely
        // near it.
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-9);
    }

    private static void touch(Activity activity) {
        // A single ACTION_DOWN at (0, 0) with zero timestamps counts as user interaction, which
        // the tests use to stop the detail screen's countdown.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private JSONObject storedReport(Intent result) throws Exception {
        // The report id comes from the result intent; a missing extra becomes 0 and asks the
        // server for report 0.
        return server("api/v2/reports/show?report_id=" + result.getIntExtra("reportId", 0));
    }

    @Test
    public void reportPickedInGridIsSentByCountdownWithFieldsAndReturnsIdAndPoints() throws Exception {
        login();
        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class,
                intent(QuickReportActivity.class, position(59.33, 18.06))).setup().get();
        waitUntil(() -> find(grid.getWindow().getDecorView(), "Hinder på vägen") != null);
        tap(grid.getWindow().getDecorView(), "Hinder på vägen");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Djur på vägen");

        // The intent the grid started is replayed to build the detail screen, and is reused below
        // to hand the result back.
        Intent next = shadowOf(grid).getNextStartedActivity();
        QuickReportDetailActivity detail = Robolectric.buildActivity(QuickReportDetailActivity.class, next).setup().get();
        assertEquals("Hinder på vägen", map(detail).getMarkers().get(0).getTitle());
        click(find(detail.getWindow().getDecorView(), "Blockerar körfält"));
        ((EditText) detail.findViewById(R.id.editTextDescription)).setText("Älg vid vägen");
        // Advancing the clock ten seconds runs the countdown out, which sends the report; the
        // screen finishes only once the server has answered.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(detail::isFinishing);

        Intent result = shadowOf(detail).getResultIntent();
        // The result carries the points the server returned: 12 for this report, against 20 in the
        // two-photo test below.
        assertEquals(12, result.getIntExtra("points", 0));
        // Handing the detail result back makes the grid finish as well and pass the same report id
        // on to its caller.
        shadowOf(grid).receiveResult(next, Activity.RESULT_OK, result);
        assertTrue(grid.isFinishing());
        assertEquals(result.getIntExtra("reportId", 0), shadowOf(grid).getResultIntent().getIntExtra("reportId", -1));
        JSONObject report = storedReport(result);
        // The stored report must be in layer 56, and its custom_reports must hold both the tapped
        // sub-category and the chosen option.
        assertEquals(56, report.getInt("layer_id"));
        assertEquals("Älg vid vägen", report.getString("description"));
        String fields = report.getJSONArray("custom_reports").toString();
        assertTrue(fields, fields.contains("Djur på vägen") && fields.contains("Blockerar körfält"));
    }

    /** A JPEG of the given size at the path. */
    private static void jpeg(String path, int width, int height) throws Exception {
        // Writes an all-black image; only its shape matters, since the upload test tells photos
        // apart by whether they are wider than high.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
    }

    /** Whether a photo that the server holds is wider than high. */
    private static boolean landscape(JSONObject photo) throws Exception {
        // Downloads the stored photo from its link field.
        BufferedImage image = ImageIO.read(new URL(photo.getString("link")));
        return image.getWidth() > image.getHeight();
    }

    @Test
    public void touchStopsCountdownAndCameraAndPickedPhotosAreUploadedEachAsItself() throws Exception {
        login();
        QuickReportDetailActivity detail = detail(position(59.33, 18.06), 59, 167);
        // Touching first stops the countdown, so the report is not sent while photos are added;
        // the later ten-second idle confirms the screen stays open.
        touch(detail);
        assertEquals(View.GONE, detail.findViewById(R.id.counterView).getVisibility());

        // The camera: the host answers the capture with an image written to the given output.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(detail.findViewById(R.id.imgCamera));
        Intent capture = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 40 by 30 landscape file is written to the path the screen gave the camera before the
        // result is delivered, as a camera app would have done.
        jpeg(detail.viewModel().cameraImageOutputPath, 40, 30);
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, new Intent());
        TextView count = detail.findViewById(R.id.txtPhotoCount);
        // The count reads n/4 and reaches 1/4 only once the captured file has been taken in, which
        // may finish after receiveResult returns, so it is polled.
        waitUntil(() -> count.getText().toString().endsWith("(1/4)"));

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
        jpeg(picked.getAbsolutePath(), 30, 40);
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(picked.getAbsolutePath());
        // The gallery picker is skipped by calling onImagesChosen directly with a 30 by 40
        // portrait file; the count moves to 2/4 at once.
        detail.onImagesChosen(Collections.singletonList(image));
        assertEquals(detail.getString(R.string.photo) + " (2/4)", count.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(detail.isFinishing());
        // Picasso resizes both in the background and hands them over after a delay on the clock.
        waitUntil(() -> {
            // Each poll advances the clock one second so the delayed hand-overs can run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return detail.viewModel().submitReport.getPhotos().stream().allMatch(photo -> photo.getResizedImagePath() != null);
        });

        // The report is sent by the submit card here, since the countdown was stopped.
        click(detail.findViewById(R.id.cardSubmitReport));
        waitUntil(detail::isFinishing);
        Intent result = shadowOf(detail).getResultIntent();
        JSONArray photos = storedReport(result).getJSONArray("photos");
        assertEquals(2, photos.length());
        // Each photo is sent as itself, in the order attached: the camera's wide one, then the high one.
        assertEquals(20, result.getIntExtra("points", 0));
        assertTrue(landscape(photos.getJSONObject(0)));
        assertFalse(landscape(photos.getJSONObject(1)));
    }

    @Test
    public void outOfRangeFrictionOrNoConnectionStopsTheSend() {
        login();
        QuickReportDetailActivity detail = detail(position(59.33, 18.06), 61, 173);
        touch(detail);
        EditText measurement = detail.findViewById(R.id.fldMeasurement);
        // A value of 1.5 is refused with the friction error, while 0.5 below passes that check, so
        // the second send fails only on the connection.
        measurement.setText("1.5");
        click(detail.findViewById(R.id.cardSubmitReport));

        assertEquals(detail.getString(R.string.error_friction_value), measurement.getError());
        assertFalse(detail.viewModel().submitReport.isSubmitted());
        assertFalse(detail.isFinishing());

        // From here on requests cannot reach the server; the screen must show the
        // unreachable-server text and stay open with the report unsent.
        TestSupport.offline();
        measurement.setText("0.5");
        click(detail.findViewById(R.id.cardSubmitReport));
        String unreachable = detail.getString(R.string.internal_error_code_10000);
        waitUntil(() -> screenText(detail).contains(unreachable));
        assertFalse(detail.viewModel().submitReport.isSubmitted());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void unknownPositionOpensMapThatReturnsPannedCentreAndShowsSavedPlaces() {
        login();
        // The place is saved before the map screen opens, so it shows both in that screen's list
        // and on the map.
        new BookmarkedLocationController().addNewBookmarkedLocation(new BookmarkLocation(57.71, 11.97));
        // Latitude 0 gives a report without a location, so building the detail screen starts
        // ChangeMapsActivity to pick one.
        QuickReportDetailActivity detail = detail(position(0, 0), 56, 164);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChangeMapsActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<ChangeMapsActivity> controller = Robolectric.buildActivity(ChangeMapsActivity.class, pick);
        // A select tap before the map is ready (posted first, it runs right after onCreate) returns nothing.
        new Handler(getMainLooper()).post(() -> controller.get().findViewById(R.id.btnSelectReport).performClick());
        assertFalse(controller.setup().get().isFinishing());
        // The saved-places list fills asynchronously, with one row for the one saved place.
        waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        // After a rotation the saved places are there before the map is.
        controller.recreate();
        ChangeMapsActivity change = controller.get();
        GoogleMap map = map(change);
        // Two markers are expected once the map is ready after the rotation.
        assertEquals(2, map.getMarkers().size());

        click(change.findViewById(R.id.btnToggleLocations));
        // Tapping the list's report-here entry moves the camera exactly onto the saved place.
        tap(change.findViewById(R.id.recyclerView), change.getString(R.string.label_report_here));
        assertAt(map, 57.71, 11.97);
        // Panning afterwards shows that select returns the camera centre at the moment of the tap,
        // 57.7, 12.0, and not the saved place at 57.71, 11.97.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(57.7, 12.0)));
        shadowOf(getMainLooper()).idle();
        click(change.findViewById(R.id.btnSelectReport));

        Intent result = shadowOf(change).getResultIntent();
        assertEquals(12.0, result.getDoubleExtra("lng", 0), 1e-9);
        // The picked point is returned to the detail screen, which stores it on its report.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(57.7, detail.viewModel().submitReport.getLat(), 1e-9);
    }

    /** Opens the manage screen from the grid's header, taps the sub-categories, and returns. */
    private static void manage(QuickReportActivity grid, String... subCategories) {
        // The manage screen toggles a sub-category on each tap, so tapping a chosen one again
        // removes it; its result code and intent are then handed to the grid as a real return
        // would be.
        click(grid.findViewById(R.id.imageButtonManage));
        Intent manageIntent = shadowOf(grid).getNextStartedActivity();
        ManageQuickActionActivity manage = Robolectric.buildActivity(ManageQuickActionActivity.class, manageIntent).setup().get();
        for (String subCategory : subCategories) tap(manage.getWindow().getDecorView(), subCategory);
        shadowOf(grid).receiveResult(manageIntent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        // Idling lets the grid rebuild its rows from the result before the caller reads the
        // screen.
        shadowOf(getMainLooper()).idle();
    }

    private void waitForServerQuickReports(String expected) {
        waitUntil(() -> {
            try {
                // The ids array is compared as serialised JSON text, so order and spacing must
                // match exactly: sub-layer 164 must come before 166.
                return server("api/v1/users/quick_reports?api_key=" + apiKey).getJSONArray("ids").toString().equals(expected);
            } catch (Exception e) {
                // The condition lambda cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void managingQuickReportsFromNoneChangesGridAndServer() throws Exception {
        login();
        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class,
                intent(QuickReportActivity.class, position(59.33, 18.06))).setup().get();
        waitUntil(() -> screenText(grid).contains("Hinder på vägen"));

        // Starting from no quick reports, choosing two adds both to the grid and sends both to the
        // server.
        manage(grid, "Föremål på vägen", "Djur på vägen");
        assertTrue(screenText(grid).contains("Djur på vägen"));
        assertTrue(screenText(grid).contains("Föremål på vägen"));
        waitForServerQuickReports("[{\"layer_id\":56,\"sub_layer_id\":164},{\"layer_id\":56,\"sub_layer_id\":166}]");

        // With none chosen, the manage button is still there.
        manage(grid, "Föremål på vägen", "Djur på vägen");
        assertFalse(screenText(grid).contains("Djur på vägen"));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.imageButtonManage).getVisibility());
        waitForServerQuickReports("[]");
    }

    @Test
    public void quickReportOfAnUnknownLayerShowsAnEmptyRowThatDoesNothing() {
        login();
        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class,
                intent(QuickReportActivity.class, position(59.33, 18.06))).setup().get();
        waitUntil(() -> screenText(grid).contains("Hinder på vägen"));
        RecyclerView list = grid.findViewById(R.id.recyclerViewAll);
        QuickReportSectionAdapter adapter = (QuickReportSectionAdapter) list.getAdapter();
        QuickReportLayer unknown = new QuickReportLayer();
        // Layer 9999 matches no loaded layer.
        unknown.setLayerId(9999);
        // The entry is added straight to the adapter's list without notifying the adapter, so it
        // only appears through the manual bind below.
        adapter.quickReportLayers.add(unknown);
        // A layer row's holder, recycled for the quick report.
        QuickReportSectionAdapter.ViewHolder row = (QuickReportSectionAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2);
        adapter.onBindViewHolder(row, 0, 0, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txtName)).getText().toString());
        click(row.itemView.findViewById(R.id.cardView));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedPlaceIsSyncedShownReportedAtAndDeleted() throws Exception {
        login();
        // The place is saved locally first; opening the list screen syncs it, after which the
        // server holds one place and the local copy is no longer marked offline.
        new BookmarkedLocationController().addNewBookmarkedLocation(new BookmarkLocation(59.3293, 18.0686));
        BookmarkLocationsActivity places = Robolectric.setupActivity(BookmarkLocationsActivity.class);
        // Coordinates are shown with five decimals, so 59.3293 appears as 59.32930.
        waitUntil(() -> screenText(places).contains("1. 59.32930, 18.06860"));
        assertEquals(1, server("api/v2/bookmark_locations").getJSONArray("bookmark_locations").length());
        assertFalse(new BookmarkedLocationController().getBookmarkedLocations().get(0).isOffline());

        tap(places.getWindow().getDecorView(), places.getString(R.string.label_show_on_map));
        assertAt(map(places), 59.3293, 18.0686);
        tap(places.getWindow().getDecorView(), places.getString(R.string.label_report_here));
        // Report-here starts a screen whose SubmitReport is at the place and marked as a known
        // location.
        SubmitReport report = shadowOf(places).getNextStartedActivity().getParcelableExtra("submitReport");
        assertEquals(59.3293, report.getLat(), 1e-9);
        assertTrue(report.getIsLocation());

        // Deleting removes the place locally at once and shows the empty-list message; the server
        // copy goes afterwards, so it is polled.
        tap(places.getWindow().getDecorView(), places.getString(R.string.label_delete));
        assertTrue(new BookmarkedLocationController().getBookmarkedLocations().isEmpty());
        assertTrue(screenText(places).contains(places.getString(R.string.error_there_are_no_saved_locations)));
        waitUntil(() -> {
            try {
                return server("api/v2/bookmark_locations").getJSONArray("bookmark_locations").length() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void refusedSyncKeepsLocalPlace() {
        User user = new User();
        user.setApikey("refused-key");
        user.setLoggedIn(true);
        new UserController().saveUser(user, RuntimeEnvironment.getApplication());
        new BookmarkedLocationController().addNewBookmarkedLocation(new BookmarkLocation(59.3293, 18.0686));

        BookmarkLocationsActivity places = Robolectric.setupActivity(BookmarkLocationsActivity.class);
        waitUntil(() -> screenText(places).contains("59.32930, 18.06860"));
        BookmarkLocation kept = new BookmarkedLocationController().getBookmarkedLocations().get(0);
        assertTrue(kept.isOffline());
        assertNotNull(kept.getUuid());
    }
}
