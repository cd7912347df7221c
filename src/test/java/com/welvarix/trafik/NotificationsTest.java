/*
 * Robolectric tests that drive the app's push-notification handling against a live server reached
 * over HTTP. Helpers seed the server with GET calls: they register and log in users and create
 * reports. A helper can also store a logged-in user in the app, and another hands synthetic
 * RemoteMessage data straight to the messaging service. Each test then checks the posted
 * notification, its content intent and the screen that intent opens. TestSupport.setUp runs before
 * each test, and only tests that call logIn have a logged-in user when messages arrive.
 */
package com.welvarix.trafik;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.welvarix.trafik.adapter.NotificationsAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.UserNotification;
import com.welvarix.trafik.service.LiveTrafikFirebaseInstanceIdService;
import com.welvarix.trafik.service.LiveTrafikFirebaseMessagingService;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.volley.PostUpdateUserSetting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** What another device or a test's setup asks the server; the answer's JSON. */
    private static JSONObject call(String route, String key) throws Exception {
        // The URL is joined by plain concatenation, so route must already carry its query string
        // in encoded form.
        HttpURLConnection connection = (HttpURLConnection) new URL(Variable.SERVER + route).openConnection();
        // A null key sends no Authorization header, as the register and login calls below need.
        if (key != null) {
            connection.setRequestProperty("Authorization", key);
        }
        // The "\\A" delimiter makes next() return the whole body as one token. An error status
        // makes getInputStream throw, which fails the calling test.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.next());
        }
    }

    /** Registers a fresh user; its api key. */
    private static String newUser(String name) throws Exception {
        // The nanoTime suffix keeps each username unique, so "olle" becomes "olle" plus a run of
        // digits and registration never meets an existing user.
        name += System.nanoTime();
        // The register reply is ignored; if the user was not created, the login reply lacks "user"
        // and getJSONObject throws.
        call("users/register?username=" + name + "&email=" + name + "@example.com&password=secret1", null);
        return call("users/login?username=" + name + "&password=secret1", null).getJSONObject("user").getString("api_key");
    }

    /**
     * Creates a server user and saves it through UserController as the app's logged-in user, so
     * any service or activity built afterwards acts for it. Returns the api key for calls made as
     * that user.
     */
    private String logIn(String name) throws Exception {
        User user = new User();
        user.setUsername(name);
        user.setApikey(newUser(name));
        user.setLoggedIn(true);
        new UserController().saveUser(user, app);
        return user.getApikey();
    }

    /** An obstacle report (a road-reporter layer, so Trafikverket receives it); its id. */
    private static int report(String key, String description) throws Exception {
        // The description goes through URLEncoder so that spaces and letters such as ä survive in
        // the query string.
        return call("reports/create?layer_id=56&latitude=59.33&longitude=18.06&description="
                + URLEncoder.encode(description, "UTF-8"), key).getInt("report_id");
    }

    /**
     * The arguments are read as alternating key and value, so a call needs an even count; an odd
     * one reads past the end of the array.
     */
    private void deliver(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // A new service instance is created for each message and its callback is called directly,
        // without any Firebase delivery.
        Robolectric.buildService(LiveTrafikFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null until the content container's first child is a RecyclerView, so callers can
     * poll until the notifications list has replaced the previous content.
     */
    private static RecyclerView list(NavHomeActivity home) {
        View view = ((ViewGroup) home.findViewById(R.id.content)).getChildAt(0);
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }

    /**
     * Builds an in-memory notification that never touches the server; its report carries only a
     * city name and a layer id.
     */
    private static UserNotification notification(int type, int status, String city) {
        UserNotification notification = new UserNotification();
        notification.setNotificationType(type);
        notification.setReportStatus(status);
        notification.setReport(new Report());
        notification.getReport().setCityName(city);
        notification.getReport().setLayerId(9999);
        return notification;
    }

    @Test
    public void recycledRowShowsEachNotificationsOwnTitleAndPlace() {
        NotificationsAdapter adapter = new NotificationsAdapter(app, null, new ArrayList<>(Arrays.asList(
                notification(2, 1, "Solna"), notification(2, 0, null), notification(1, 0, "Solna"))));
        NotificationsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView title = holder.itemView.findViewById(R.id.txtNotificationTitle);
        // Binding three rows into one holder mimics recycling, so each bind must overwrite what
        // the previous row set. Row 1 has a null city, and its title must come out empty rather
        // than keep row 0's text.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", title.getText().toString());
        adapter.onBindViewHolder(holder, 2);
        // Row 2 is type 1 with a city and is expected to show a distance title and a visible
        // location layout, even after row 1's bind.
        assertEquals("- 0 km away", title.getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.layoutLocation).getVisibility());
    }

    @Test
    public void nearbyReportPushOpensThatReport() throws Exception {
        // The receiving user is logged in, while the report belongs to a second user.
        logIn("nils");
        int id = report(newUser("olle"), "Sten i vänstra filen");
        deliver("nType", "1", "rId", String.valueOf(id), "title", "Hinder på vägen", "desc", "Sten i vänstra filen");

        // The notification is looked up by the report id, so the service must post it under that
        // id.
        Notification notification = shadowOf(notifications()).getNotification(id);
        assertEquals("Live Trafik: Hinder på vägen", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent returns the Intent wrapped in the PendingIntent; the test launches it
        // itself because Robolectric never fires it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(id, intent.getIntExtra("reportId", 0));
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        // Polling is needed because the detail screen loads the report from the server
        // asynchronously.
        waitUntil(() -> screenText(detail).contains("Sten i vänstra filen"));
    }

    @Test
    public void receivedPushOpensNotificationsList() throws Exception {
        report(logIn("petra"), "Grus på cykelbanan");
        // A type 2 message with status 1 is expected to post under id 0 with the report-received
        // text.
        deliver("nType", "2", "rStatus", "1");

        Notification notification = shadowOf(notifications()).getNotification(0);
        String received = app.getString(R.string.trafikverket_received_report);
        assertEquals(received, shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent should open NavHomeActivity on the notifications list, which
        // shows the user's report and the status text.
        NavHomeActivity home = Robolectric.buildActivity(NavHomeActivity.class, intent).setup().get();
        waitUntil(() -> screenText(home).contains("Grus på cykelbanan"));
        assertTrue(screenText(home).contains(received));

        // Sent with notifications off, then on: the second sounds at default importance.
        ValueUtil.setNotificationOn(app, true);
        // The second delivery uses the same id 0, so it replaces the first notification.
        deliver("nType", "2", "rStatus", "1");
        notification = shadowOf(notifications()).getNotification(0);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications().getNotificationChannel(notification.getChannelId()).getImportance());
    }

    @Test
    public void pushWhileLoggedOutPostsNothing() {
        // No user is logged in, so neither a type 1 nor a type 2 message may post anything.
        deliver("nType", "1", "rId", "1001", "title", "Hinder", "desc", "Sten");
        deliver("nType", "2", "rStatus", "1");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndSentWithSettings() throws Exception {
        String key = logIn("rut");
        // Building the token from the api key makes it unique to this user, so the server check at
        // the end cannot match an older value.
        String token = "token-" + key;
        FirebaseInstanceId.getInstance().setToken(token);
        Robolectric.buildService(LiveTrafikFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        assertEquals(token, new CPreferenceManager(app).getString(Variable.ATTR_FCM_TOKEN));

        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] sent = {false};
        new PostUpdateUserSetting(app, new PostUpdateUserSetting.VolleyCallback() {
            @Override
            public void userUpdated() {
                sent[0] = true;
            }

            @Override
            public void userUpdateFailed() {
            }
        }, null).execute();
        waitUntil(() -> sent[0]);
        // The server must now report the refreshed token as android_device_id, which shows that
        // the settings post carried it.
        assertEquals(token, call("users/me", key).getJSONObject("user").getString("android_device_id"));
    }

    @Test
    public void commentOnMyReportIsListedAndOpensReportAndVotes() throws Exception {
        int id = report(logIn("sara"), "Älg vid vägkanten");
        // Another user comments through the v1 comments route, which takes the api key as a query
        // parameter rather than a header.
        call("api/v1/comments/create?api_key=" + newUser("tore") + "&report_id=" + id + "&comment=Ligger+kvar", null);
        NavHomeActivity home = Robolectric.setupActivity(NavHomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        waitUntil(() -> list(home) != null && list(home).getChildCount() == 2);
        assertTrue(screenText(home).contains("Älg vid vägkanten"));

        View row = list(home).getChildAt(0);
        // Tapping the card should start ReportDetailActivity with the report as a parcelable
        // extra, and the test launches that intent itself.
        click(row.findViewById(R.id.cardView));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(id, ((Report) intent.getParcelableExtra("report")).getReportId());
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        waitUntil(() -> screenText(detail).contains("Ligger kvar"));

        click(row.findViewById(R.id.btnComments));
        // The comments button opens the same kind of screen but adds the scrollToComments extra.
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra("scrollToComments"));
        click(row.findViewById(R.id.btnUp));
        // Row 0's vote count is polled until it reads "1", once the server has answered the
        // up-vote and the row has been rebound.
        waitUntil(() -> ((TextView) list(home).getChildAt(0).findViewById(R.id.txtVoteCount)).getText().toString().equals("1"));
    }
}
