/*
 * Robolectric tests for the survey flow. They cover the intro and email verification that store
 * survey details, the survey home map with its report sources and switches, and the chain of
 * picker, questions, facilities and summary screens that posts a new survey. setUp saves a
 * logged-in user before each test. Each step of the chain is built from the intent its caller
 * started for a result. The results are later handed back in reverse order through relay, since
 * Robolectric does not pass one activity's result to another. Asynchronous work is awaited with
 * waitUntil.
 */
package com.welvarix.trafik;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.DrivingType;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.Survey;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.VehicleType;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.view.activitiy.survey.SurveyFacilitiesActivity;
import com.welvarix.trafik.view.activitiy.survey.SurveyHomeActivity;
import com.welvarix.trafik.view.activitiy.survey.SurveyLocationPickerActivity;
import com.welvarix.trafik.view.activitiy.survey.SurveyQuestionsActivity;
import com.welvarix.trafik.view.activitiy.survey.SurveySummaryActivity;
import com.welvarix.trafik.view.survey.SurveyGettingStartedActivity;
import com.welvarix.trafik.view.survey.SurveyVerifyEmailActivity;
import com.welvarix.trafik.volley.v2.GetRestAreaReports;
import com.welvarix.trafik.volley.v2.GetTruckParkingReports;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // Saved before each test; its email is what the verify screen shows prefilled.
        User user = new User();
        user.setUsername("bosse");
        user.setEmail("bosse@example.com");
        user.setApikey("bosse-key");
        user.setLoggedIn(true);
        new UserController().saveUser(user, app);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong next screen fail as a clear class mismatch
        // before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity the screen started for a result, opened; the request is kept in requests. */
    private static <T extends Activity> T openForResult(Activity from, Class<T> type, ShadowActivity.IntentForResult[] requests, int i) {
        // Each step of the survey chain must start its successor with request code 1001. The
        // request is kept at index i so relay can answer it once the later screens are done.
        requests[i] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1001, requests[i].requestCode);
        return open(type, requests[i].intent);
    }

    private static void relay(Activity from, Intent request, Activity done) {
        // Only a finishing activity's result is passed on: RESULT_OK and its result intent go to
        // from's onActivityResult, matched by the original request intent.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(done).getResultIntent());
    }

    private static GoogleMap map(FragmentActivity activity) {
        // getMapAsync answers through a callback, so the map is caught in a one-element array and
        // polled until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static Marker markerAt(GoogleMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers()) {
            // The coordinates are compared exactly, so they must match the expected values to the
            // last digit; null means no marker there.
            if (marker.getPosition().latitude == lat && marker.getPosition().longitude == lng) {
                return marker;
            }
        }
        return null;
    }

    private static void fillVerify(Activity verify, String email) {
        ((EditText) verify.findViewById(R.id.fldEmail)).setText(email);
        click(verify.findViewById(R.id.radioBtnTruck));
        click(verify.findViewById(R.id.radioBtnLongHaul));
        click(verify.findViewById(R.id.checkboxAgree));
    }

    @Test
    public void introHidesButtonThenVerifyStoresUserAndLaterSkipsIntro() {
        SurveyGettingStartedActivity intro = open(SurveyGettingStartedActivity.class, new Intent(app, SurveyGettingStartedActivity.class));
        click(intro.findViewById(R.id.btnHideSurvey));
        SwitchCompat shown = ShadowDialog.getLatestDialog().findViewById(R.id.switchView);
        assertTrue(shown.isChecked());
        click(shown);
        assertTrue(ValueUtil.isSurveyButtonHidden(app));

        click(intro.findViewById(R.id.btnStartSurvey));
        SurveyVerifyEmailActivity verify = open(SurveyVerifyEmailActivity.class, next(intro));
        // Prefilled from the user saved in setUp, before fillVerify replaces it.
        assertEquals("bosse@example.com", ((EditText) verify.findViewById(R.id.fldEmail)).getText().toString());
        ((EditText) verify.findViewById(R.id.fldCompanyCode)).setText("ACME");
        fillVerify(verify, "driver@example.com");
        click(verify.findViewById(R.id.btnContinue));
        assertTrue(verify.isFinishing());
        assertEquals(SurveyHomeActivity.class.getName(), next(verify).getComponent().getClassName());

        Survey stored = new Survey();
        // Fills the given Survey from storage, here with what the verify screen just saved.
        new UserController().getUserSurveyInformation(app, stored);
        assertEquals("driver@example.com", stored.getEmail());
        assertEquals("ACME", stored.getCompanyCode());
        assertEquals(VehicleType.TRUCK, stored.getVehicleType());
        assertEquals(DrivingType.LONG_HAUL, stored.getDrivingType());
        assertTrue(stored.isAgreed());

        SurveyGettingStartedActivity again = open(SurveyGettingStartedActivity.class, new Intent(app, SurveyGettingStartedActivity.class));
        assertTrue(again.isFinishing());
        assertEquals(SurveyHomeActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void verifyRefusesBadEmailAndMissingAgreement() {
        SurveyVerifyEmailActivity verify = open(SurveyVerifyEmailActivity.class, new Intent(app, SurveyVerifyEmailActivity.class));
        fillVerify(verify, "driver-at-example");
        EditText email = verify.findViewById(R.id.fldEmail);
        assertEquals(verify.getString(R.string.invalid_email), String.valueOf(email.getError()));
        assertFalse(verify.findViewById(R.id.btnContinue).isEnabled());

        email.setText("driver@example.com");
        assertTrue(verify.findViewById(R.id.btnContinue).isEnabled());
        click(verify.findViewById(R.id.checkboxAgree));
        assertFalse(verify.findViewById(R.id.btnContinue).isEnabled());
    }

    @Test
    public void homeShowsEachSourceAndSwitchesRemoveTheirMarkers() {
        boolean[] loaded = new boolean[2];
        GetRestAreaReports.VolleyCallback restAreas = new GetRestAreaReports.VolleyCallback() {
            public void onGetReports() { loaded[0] = true; }
            public void onFailedReports() { }
        };
        GetTruckParkingReports.VolleyCallback truckParking = new GetTruckParkingReports.VolleyCallback() {
            public void onGetReports() { loaded[1] = true; }
            public void onFailedReports() { }
        };
        new GetRestAreaReports(app, restAreas).execute();
        new GetTruckParkingReports(app, truckParking).execute();
        waitUntil(() -> loaded[0] && loaded[1]);
        // Set before the home opens, so the truck switch starts unchecked and the truck-parking
        // marker at 58.753, 17.0086 is absent.
        ValueUtil.setTrafikverketTruckParkingHidden(app, true);

        SurveyHomeActivity home = open(SurveyHomeActivity.class, new Intent(app, SurveyHomeActivity.class));
        SwitchCompat truckSwitch = home.findViewById(R.id.switchTruckParking);
        assertFalse(truckSwitch.isChecked());
        GoogleMap map = map(home);
        // Zoom 4 centred on 58, 16 gives a wide view, so every expected marker falls inside the
        // camera.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(58, 16), 4));
        waitUntil(() -> markerAt(map, 57.12, 14.11) != null && markerAt(map, 58.35, 15.28) != null
                && markerAt(map, 56.88, 14.81) != null);
        assertNull(markerAt(map, 58.753, 17.0086));

        // Switching truck parking on adds its marker. Switching user rest areas off stores the
        // hidden flag and removes the marker at 58.35, 15.28, while the one at 57.12, 14.11 stays.
        click(truckSwitch);
        waitUntil(() -> markerAt(map, 58.753, 17.0086) != null);
        click(home.findViewById(R.id.switchUserRestAreas));
        assertTrue(ValueUtil.isUserRestAreasHidden(app));
        waitUntil(() -> markerAt(map, 58.35, 15.28) == null);
        assertNotNull(markerAt(map, 57.12, 14.11));

        map.clickMarker(markerAt(map, 57.12, 14.11));
        Intent detail = next(home);
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The kept marker opens the detail screen with report 2401 as its parcelable report extra.
        assertEquals(2401, ((Report) detail.getParcelableExtra("report")).getReportId());

        // Location: the screen asks under 7004 and turns the map's location on when it is granted.
        assertEquals(7004, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Called directly after the grant, delivering the answer the system would send for request
        // 7004.
        home.onRequestPermissionsResult(7004, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(map::isMyLocationEnabled);
    }

    @Test
    public void newSurveyIsPostedThroughTheChainAndOpensFromThePopup() {
        Survey user = new Survey();
        user.setEmail("driver@example.com");
        user.setVehicleType(VehicleType.TRUCK.name());
        user.setDrivingType(DrivingType.REGIONAL.name());
        new UserController().saveUserSurveyInformation(app, user);
        // One slot per chain step, filled in order by openForResult and read back in reverse by
        // relay.
        ShadowActivity.IntentForResult[] requests = new ShadowActivity.IntentForResult[4];

        SurveyHomeActivity home = open(SurveyHomeActivity.class, new Intent(app, SurveyHomeActivity.class));
        click(home.findViewById(R.id.btnNewSurvey));
        // A tap before the map is ready (posted first, it runs right after onCreate) is ignored.
        ActivityController<SurveyLocationPickerActivity> early = Robolectric.buildActivity(SurveyLocationPickerActivity.class);
        new Handler(getMainLooper()).post(() -> early.get().findViewById(R.id.btnLocationPicker).performClick());
        early.setup();
        SurveyLocationPickerActivity picker = openForResult(home, SurveyLocationPickerActivity.class, requests, 0);
        GoogleMap map = map(picker);
        // The picker shows a single marker, which follows the camera: after the move its latitude
        // becomes 59.5.
        waitUntil(() -> map.getMarkers().size() == 1);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(59.5, 16.25)));
        waitUntil(() -> map.getMarkers().get(0).getPosition().latitude == 59.5);
        click(picker.findViewById(R.id.btnLocationPicker));

        SurveyQuestionsActivity questions = openForResult(picker, SurveyQuestionsActivity.class, requests, 1);
        // Continue stays disabled until the answers are picked; the five clicks each choose one
        // radio button.
        assertFalse(questions.findViewById(R.id.btnContinue).isEnabled());
        for (int id : new int[]{R.id.radioBtnParkingRestArea, R.id.radioBtnTrailerYes, R.id.radioBtnSpaceSixToTwenty,
                R.id.radioBtnChargeNo, R.id.radioBtnOldQuestionNew}) {
            click(questions.findViewById(id));
        }
        click(questions.findViewById(R.id.btnContinue));

        SurveyFacilitiesActivity facilities = openForResult(questions, SurveyFacilitiesActivity.class, requests, 2);
        RecyclerView list = facilities.findViewById(R.id.recyclerView);
        // Seven facility rows are expected once loaded. Selecting rows 0 and 2 is what the summary
        // later lists as Toalett, Dusch.
        waitUntil(() -> list.getChildCount() == 7);
        click(list.getChildAt(0).findViewById(R.id.parentLayout));
        click(list.getChildAt(2).findViewById(R.id.parentLayout));
        click(facilities.findViewById(R.id.btnContinue));

        SurveySummaryActivity summary = openForResult(facilities, SurveySummaryActivity.class, requests, 3);
        String text = screenText(summary);
        // The screen text is the failure message, so a mismatch shows what the summary actually
        // displays.
        assertTrue(text, text.contains("Toalett, Dusch"));
        TextView userLine = summary.findViewById(R.id.txtUser);
        // The user line joins email, vehicle type and driving type with commas; no company code
        // has been stored yet.
        assertEquals("driver@example.com, " + summary.getString(R.string.truck) + ", "
                + summary.getString(R.string.driving_type_regional), userLine.getText().toString());

        // The user line reopens the verify screen, which answers the summary with RESULT_OK.
        click(userLine);
        ShadowActivity.IntentForResult edit = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(Variable.GET_SURVEY_UPDATED_USER, edit.requestCode);
        SurveyVerifyEmailActivity verify = open(SurveyVerifyEmailActivity.class, edit.intent);
        ((EditText) verify.findViewById(R.id.fldCompanyCode)).setText("ACME");
        click(verify.findViewById(R.id.btnContinue));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        relay(summary, edit.intent, verify);
        // After the relay, the summary shows the company code entered on the verify screen right
        // after the email.
        assertTrue(userLine.getText().toString().startsWith("driver@example.com, ACME, "));

        ((EditText) summary.findViewById(R.id.fldComment)).setText("Lugn plats nära sjön");
        // While offline, submitting shows a toast and leaves the summary open. Online, the same
        // submit finishes it with the new report's id in ATTR_REPORT_ID; a missing extra reads 0,
        // hence the check above zero.
        TestSupport.offline();
        click(summary.findViewById(R.id.btnSubmit));
        waitUntil(() -> "Oh!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(summary.isFinishing());
        TestSupport.online();
        click(summary.findViewById(R.id.btnSubmit));
        waitUntil(summary::isFinishing);
        int reportId = shadowOf(summary).getResultIntent().getIntExtra(Variable.ATTR_REPORT_ID, 0);
        assertTrue(reportId > 0);

        // Results go from the last screen back to the first, each parent receiving its child's
        // result intent; after the last relay the home shows its popup.
        relay(facilities, requests[3].intent, summary);
        relay(questions, requests[2].intent, facilities);
        relay(picker, requests[1].intent, questions);
        relay(home, requests[0].intent, picker);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup.findViewById(R.id.btnViewReport));
        Intent detail = next(home);
        // The popup's button passes the id under reportId, and it must match the id the summary
        // returned.
        assertEquals(reportId, detail.getIntExtra("reportId", 0));

        ReportDetailActivity report = open(ReportDetailActivity.class, detail);
        // The detail screen loads the report from the server, and its text must include the
        // comment entered on the summary.
        waitUntil(() -> screenText(report).contains("Lugn plats nära sjön"));
    }
}
