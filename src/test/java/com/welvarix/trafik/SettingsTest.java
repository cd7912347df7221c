/*
 * Robolectric tests that drive the settings screen reached from NavHomeActivity's drawer and the
 * screens its rows open, checking both local preferences and what the server at Variable.SERVER
 * records. Every test except the location-handler one first calls openSettings. It registers and
 * logs in a new account over HTTP, saves it as the logged-in user, builds the home activity, and
 * sets the home and list fields that row, clickRow and openRow read. Rows are found by adapter
 * position, so the constants must match the adapter's order. Asynchronous effects are awaited with
 * waitUntil, and server state is read back through serverUser.
 */
package com.welvarix.trafik;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.job.LocationJob;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.AboutActivity;
import com.welvarix.trafik.view.activitiy.AboutSettingsActivity;
import com.welvarix.trafik.view.activitiy.DeleteAccountActivity;
import com.welvarix.trafik.view.activitiy.ManageNfcActivity;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.NewsActivity;
import com.welvarix.trafik.view.activitiy.NotificationSettingActivity;
import com.welvarix.trafik.view.activitiy.PrivacyPolicyActivity;
import com.welvarix.trafik.view.activitiy.PrivacySettingsActivity;
import com.welvarix.trafik.view.activitiy.RoadReporterActivity;
import com.welvarix.trafik.view.fragment.SettingsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    // Rows of the settings list.
    private static final int NOTIFICATION = 0, QUICK = 1, SURVEY = 2, NFC = 3, PRIVACY = 6, ABOUT = 7, LOGOUT = 9,
            DELETE = 10, VERSION = 11;
    private Context app;
    /**
     * Set only by openSettings, so clickRow on home, openRow and the list field are usable only
     * after that call.
     */
    private ActivityController<NavHomeActivity> home;
    /**
     * The settings fragment's root view, which is itself the RecyclerView holding the rows.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends a GET to Variable.SERVER plus route, with the key as Authorization header when one is
     * given, and parses the whole response body as one JSON object.
     */
    private static JSONObject call(String route, String key) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Variable.SERVER + route).openConnection();
            if (key != null) {
                connection.setRequestProperty("Authorization", key);
            }
            // The \A delimiter makes next() return the entire stream as one token. An empty body
            // makes next() throw, and an error status makes getInputStream throw; like any JSON
            // failure, these are rethrown unchecked so the test fails at the call.
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(scanner.next());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject serverUser(String key) {
        // Yields null when the response has no user object (optJSONObject), so callers' optBoolean
        // reads need the user to be present.
        return call("users/me", key).optJSONObject("user");
    }

    /**
     * Registers a fresh user (password secret1), stores it as logged in, opens NavHomeActivity as
     * the login does and the settings from its drawer. Returns the user's name.
     */
    private String openSettings(String name) throws Exception {
        // Appending nanoTime gives each run a distinct username, so repeated runs against the same
        // server never collide on registration.
        name += System.nanoTime();
        // The registration answer is not read; if it failed, the login below has no user object
        // and getJSONObject throws.
        call("users/register?username=" + name + "&email=" + name + "@example.com&password=secret1", null);
        User user = new User();
        user.setUsername(name);
        // The API key from the login answer is what the tests later pass as Authorization to
        // serverUser and call.
        user.setApikey(call("users/login?username=" + name + "&password=secret1", null).getJSONObject("user").getString("api_key"));
        user.setLoggedIn(true);
        // This must happen before buildActivity below, so the home screen finds a logged-in user
        // when it is created.
        new UserController().saveUser(user, app);
        // The home's map would otherwise ask for the location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(NavHomeActivity.class).setup();
        ((NavigationView) home.get().findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The fragment is not in place right after the menu action, so the test waits for the
        // content container to hold a SettingsFragment before reading its view.
        waitUntil(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingsFragment);
        list = (RecyclerView) home.get().getSupportFragmentManager().findFragmentById(R.id.content).getView();
        return name;
    }

    private static View row(RecyclerView list, int position) {
        // A measure and layout pass at a fixed 1080 by 1920 size makes the RecyclerView bind its
        // view holders. Without it, findViewHolderForAdapterPosition returns null and the itemView
        // access throws; a position that is not laid out fails the same way.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a row and returns what it started. */
    private static Intent clickRow(Activity activity, RecyclerView list, int position) {
        click(row(list, position));
        // Returns and consumes the next recorded started intent, or null when the row started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T openRow(int position, Class<T> type) {
        // The row's intent must target type; that same intent, with its extras, then builds the
        // activity, so the opened screen sees what the row passed.
        Intent intent = clickRow(home.get(), list, position);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private List<JobInfo> jobs() {
        // The pending jobs in the JobScheduler, read to see whether LocationJob was scheduled or
        // cancelled.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void settingsRowsShowStoreAndOpenTheirScreens() throws Exception {
        openSettings("sigrid");
        assertEquals(app.getString(R.string.off), text(row(list, NOTIFICATION), R.id.txt_value));
        assertEquals(app.getString(R.string.version_name, "1.0"), text(row(list, VERSION), R.id.txtVersion));

        assertTrue(((SwitchCompat) row(list, QUICK).findViewById(R.id.switchView)).isChecked());
        click(row(list, QUICK));
        // The read passes true as its default, so this assertion holds only when false was
        // actually stored by the click.
        assertFalse(new CPreferenceManager(app).getBoolean("isQuickReporting", true));
        click(row(list, SURVEY));
        assertTrue(ValueUtil.isSurveyButtonHidden(app));

        // The array is indexed by adapter position. The null entries are the quick and survey
        // switch rows, which start no screen, so the loop skips them and checks positions 0, 3, 4,
        // 5, 6 and 7.
        Class<?>[] screens = {NotificationSettingActivity.class, null, null, ManageNfcActivity.class, RoadReporterActivity.class,
                NewsActivity.class, PrivacySettingsActivity.class, AboutSettingsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), clickRow(home.get(), list, i).getComponent().getClassName());
            }
        }
    }

    @Test
    public void aboutListShowsAboutChangelogLicenceRateFeedbackAndVersion() throws Exception {
        openSettings("tyra");
        AboutSettingsActivity about = openRow(ABOUT, AboutSettingsActivity.class);
        Intent intent = clickRow(about, list(about), 0);
        AboutActivity text = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(screenText(text).contains(app.getString(R.string.about_text)));

        // pages[0] is never read; it is there so that index i equals the row position, with row 1
        // loading changelog.html and row 2 loading license.html.
        String[] pages = {null, "changelog", "license"};
        for (int i = 1; i <= 2; i++) {
            click(row(list(about), i));
            // The latest dialog is the one the click just opened, so each loop turn checks its own
            // dialog.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            WebView web = dialog.getCustomView().findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }
        assertEquals("market://details?id=com.welvarix.trafik", clickRow(about, list(about), 3).getDataString());
        Intent mail = clickRow(about, list(about), 4).getParcelableExtra(Intent.EXTRA_INTENT);
        // getSchemeSpecificPart drops the mailto scheme, leaving only the address to compare.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.version_name, "1.0"), text(row(list(about), 5), R.id.txtVersion));
    }

    @Test
    public void privacyConsentsAreStoredAndSentAndPolicyShown() throws Exception {
        openSettings("ulla");
        String key = new UserController().getUser(app).getApikey();
        PrivacySettingsActivity privacy = openRow(PRIVACY, PrivacySettingsActivity.class);
        click(row(list(privacy), 1));
        assertTrue(ValueUtil.isLocationConsent(app));
        // Row 1 is fetched again after the click, so this checks the redrawn row and not only the
        // stored preference.
        assertTrue(((SwitchCompat) row(list(privacy), 1).findViewById(R.id.switchView)).isChecked());
        click(row(list(privacy), 2));
        assertTrue(ValueUtil.isAnalyticsConsent(app));
        // Sending happens asynchronously, so waitUntil repeats both users/me requests until both
        // flags read true.
        waitUntil(() -> serverUser(key).optBoolean("is_location_consent") && serverUser(key).optBoolean("is_analytics_consent"));

        Intent intent = clickRow(privacy, list(privacy), 3);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertTrue(screenText(policy).contains(app.getString(R.string.privacy_policy_text)));
    }

    @Test
    public void notificationsTurnedOnAfterConsentScheduleJobAndAreSent() throws Exception {
        openSettings("vera");
        String key = new UserController().getUser(app).getApikey();
        NotificationSettingActivity settings = openRow(NOTIFICATION, NotificationSettingActivity.class);
        click(row(list(settings), 0));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // An empty job list while the dialog is open shows that scheduling waits for the positive
        // answer.
        assertTrue(jobs().isEmpty());
        click(consent.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(ValueUtil.isNotificationOn(app) && ValueUtil.isLocationConsent(app));
        assertEquals(LocationJob.class.getName(), jobs().get(0).getService().getClassName());
        assertTrue(jobs().get(0).isPeriodic());
        waitUntil(() -> serverUser(key).optBoolean("android_notifications"));

        // The sound and radius rows follow the new state after the list is redrawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        click(row(list(settings), 1));
        assertTrue(new CPreferenceManager(app).getBoolean("isNotificationSoundOn"));
        ((SeekBar) row(list(settings), 2).findViewById(R.id.slider)).setProgress(30);
        assertEquals(30, new CPreferenceManager(app).getInt("isNotificationRadius"));
        assertEquals("30 km", text(row(list(settings), 2), R.id.txt_radius));

        // Pausing and resuming the home brings its settings row up to date, so the row that read
        // off at the start now reads on.
        home.pause().resume();
        assertEquals(app.getString(R.string.on), text(row(list, NOTIFICATION), R.id.txt_value));
    }

    @Test
    public void locationJobSendsOnePositionSoNearbyReportsNotify() throws Exception {
        openSettings("wilma");
        String key = new UserController().getUser(app).getApikey();
        LocationJob job = Robolectric.buildService(LocationJob.class).create().get();
        // Both calls pass null as the JobParameters.
        assertFalse(job.onStartJob(null));

        ValueUtil.setNotificationOn(app, true);
        ValueUtil.setLocationConsent(app, true);
        new CPreferenceManager(app).setInt("isNotificationRadius", 30);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(job.onStartJob(null));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.33);
        fix.setLongitude(18.06);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // getIsJobFinished becomes true once the job has called jobFinished.
        waitUntil(() -> shadowOf(job).getIsJobFinished());

        // The report uses a key other than this user's. Latitude 59.40 is 0.07 degrees, about 7.8
        // km, north of the sent fix at 59.33, which is inside the 30 km radius set above.
        call("reports/create?layer_id=56&latitude=59.40&longitude=18.06&description=Nearby", "bosse-key");
        assertEquals(1, call("users/notifications", key).getJSONArray("notifications").length());
    }

    /**
     * Each fix carries the current wall time and elapsed-realtime time. The main looper then idles
     * 5 seconds, so delivery and any posted work finish and the next fix arrives 5 simulated
     * seconds later.
     */
    private void fix(double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The job's location handler (made with a context): the permission check, then a fix once and fixes after. */
    @Test
    public void serviceLocationHandlerReportsPermissionThenFollowsAfterAOneShot() {
        LocationHandler handler = new LocationHandler(app);
        List<String> answers = new ArrayList<>();
        // No permission is granted yet, so the callback records denied; idling the looper lets
        // that answer arrive before the grant below.
        handler.checkLocationPermission(102, new LocationPermissionCallback() {
            public void onDeviceLocationOff() { answers.add("off"); }
            public void onLocationPermissionGrated() { answers.add("granted"); }
            public void onLocationPermissionDenied() { answers.add("denied"); }
            public void onLocationPermissionBlocked() { answers.add("blocked"); }
        });
        shadowOf(getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationRequestCallback callback = new LocationRequestCallback() {
            public void onLocationResult(ArrayList<Integer> codes, Location location) { answers.add("" + location.getLatitude()); }
            public void onFailedRequest(ArrayList<Integer> codes, String message) { answers.add(message); }
        };
        // getLocationOnce reports only the first fix, so 59.1 is recorded and 59.11 is not.
        // getLocationUpdates then reports each fix, so both 59.2 and 59.21 follow.
        handler.getLocationOnce(102, 7009, callback);
        fix(59.1);
        fix(59.11);
        handler.getLocationUpdates(102, 7009, callback);
        fix(59.2);
        fix(59.21);
        assertEquals("[denied, 59.1, 59.2, 59.21]", answers.toString());
    }

    @Test
    public void logoutRowLogsOutCancelsJobAndShowsLogin() throws Exception {
        openSettings("xena");
        ValueUtil.setNotificationOn(app, true);
        LocationJob.schedulePeriodic();
        // Exactly one job before the click, so the empty list afterwards shows the cancellation.
        assertEquals(1, jobs().size());

        Intent intent = clickRow(home.get(), list, LOGOUT);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertFalse(new UserController().getUser(app).isLoggedIn());
        assertFalse(ValueUtil.isNotificationOn(app));
        assertTrue(jobs().isEmpty());
    }

    @Test
    public void deleteAccountRefusesWrongPasswordThenDeletesAndLoginFails() throws Exception {
        String name = openSettings("yngve");
        click(row(list, DELETE));
        // The delete screen is started for a result under Variable.GET_LOGOUT_USER, and that same
        // request is answered at receiveResult below.
        ShadowActivity.IntentForResult request = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(Variable.GET_LOGOUT_USER, request.requestCode);
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, request.intent).setup().get();
        ((EditText) delete.findViewById(R.id.fldPassword)).setText("wrong1");
        click(delete.findViewById(R.id.checkBoxAgree));
        click(delete.findViewById(R.id.btnDeleteAccount));
        waitUntil(() -> screenText(delete).contains(app.getString(R.string.delete_account_incorrect_password)));
        // No dialog means the wrong password stopped the attempt before the confirmation step.
        assertNull(ShadowDialog.getLatestDialog());
        // While offline the attempt shows the internal error text instead of the password message;
        // online is restored before the real deletion.
        TestSupport.offline();
        click(delete.findViewById(R.id.btnDeleteAccount));
        waitUntil(() -> screenText(delete).contains(app.getString(R.string.internal_error_code_10000)));
        TestSupport.online();

        ((EditText) delete.findViewById(R.id.fldPassword)).setText("secret1");
        click(delete.findViewById(R.id.btnDeleteAccount));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertFalse(new UserController().getUser(app).isLoggedIn());

        // Robolectric does not route one activity's result to another, so the delete screen's
        // result is handed to the home here.
        shadowOf(home.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        assertTrue(home.get().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ((EditText) main.findViewById(R.id.fldUsername)).setText(name);
        ((EditText) main.findViewById(R.id.fldPassword)).setText("secret1");
        click(main.findViewById(R.id.btnLogin));
        // The login screen shows the server's refusal for the removed account and stays open.
        waitUntil(() -> screenText(main).contains("Wrong username or password"));
        assertFalse(main.isFinishing());
    }
}
