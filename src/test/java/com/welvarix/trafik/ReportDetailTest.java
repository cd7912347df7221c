/*
 * Tests the report detail screen under Robolectric against the server at Variable.SERVER. The
 * test's own set-up talks to the server directly through http. signIn registers and logs in a new
 * user, parses the answer with the app's JSONParser and stores the user, so the screen acts as the
 * most recently signed-in user, and createReport makes a report owned by whoever signed in last.
 * open builds the screen with a reportId extra and waits until the fetched report fills the layer
 * name. Tests that sign in twice therefore view another user's report, which changes the votes and
 * the menu.
 */
package com.welvarix.trafik;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.welvarix.trafik.adapter.CommentsAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ReportMapItem;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Comment;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.ImageViwerActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitForReplies;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Calls the stand-in server directly (the test's own set-up, not the app's requests). */
    private static String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Variable.SERVER + path).openConnection();
        // A form turns the request into a POST of that body through setDoOutput; without one it is
        // a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Status 400 and above is read from the error stream, so the caller still gets the
        // server's JSON error text instead of an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The body is copied byte by byte and decoded as UTF-8 only once it is complete, so
            // multi-byte characters are never split.
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        return body.toString("UTF-8");
    }

    /** Registers a fresh user and signs in as the login screen does (the app's parser, stored user). */
    private static User signIn() throws Exception {
        // nanoTime gives every call a fresh name, so each signIn creates a new user.
        String name = "detail" + System.nanoTime();
        http("api/v2/users/register", "username=" + name + "&email=" + name + "@example.com&password=secret1");
        String login = http("api/v2/users/login", "username=" + name + "&password=secret1");
        // The login answer goes through the app's own parser, and once saved, this user is the one
        // the app's requests run as.
        User user = new JSONParser().authenticate(login, new ServiceResponse());
        new UserController().saveUser(user, RuntimeEnvironment.getApplication());
        return user;
    }

    private static int createReport(String apiKey) throws Exception {
        // The report is in layer 56 with field group 166 at 59.3, 18.1, described as Grus; the
        // share test expects that description in its text.
        String answer = http("api/v2/reports/create", "api_key=" + apiKey
                + "&layer_id=56&field_group_id=166&latitude=59.3&longitude=18.1&description=Grus");
        return new JSONObject(answer).getInt("report_id");
    }

    private static boolean reportExists(int id) throws Exception {
        // The status field is false when no report has the id, which the delete tests rely on.
        return new JSONObject(http("api/v2/reports/show?report_id=" + id, null)).getBoolean("status");
    }

    /** Opens the screen as its callers do, with the report's id, and waits for the fetched report. */
    private static ReportDetailActivity open(int reportId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class);
        intent.putExtra("reportId", reportId);
        ReportDetailActivity activity = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        TextView layerName = activity.findViewById(R.id.txtLayerName);
        // The layer name stays empty until the report arrives, so non-empty text marks the fetch
        // as done.
        waitUntil(() -> layerName.getText().length() > 0);
        return activity;
    }

    private static Menu menu(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is polled until it has items.
        waitUntil(() -> menu.size() > 0);
        return menu;
    }

    @Test
    public void reportShowsItsPartsStatusHistoryPhotoAndPlace() throws Exception {
        signIn();
        AtomicBoolean layersLoaded = new AtomicBoolean();
        // Loads the app configuration and waits for it before the screen opens, so the screen has
        // layers to look up.
        new GetAppConfiguration(RuntimeEnvironment.getApplication(), new GetAppConfiguration.VolleyCallback() {
            public void onGetAppConfiguration() {
                layersLoaded.set(true);
            }

            // A failed configuration is ignored here, and waitUntil then keeps waiting on
            // layersLoaded.
            public void onFailedAppConfiguration() {
            }
        }).execute();
        waitUntil(layersLoaded::get);

        // Report 1001 is one the server already holds, with its status, history and photo.
        ReportDetailActivity activity = open(1001);
        String screen = screenText(activity);
        // Newlines inside the expected strings fix the order of the lines on screen, for example
        // the layer name directly above the place name.
        for (String shown : new String[]{"anna\n", "Hinder på vägen\nStockholm\n", "Status Trafikverket: Mottagen",
                "Sten i vägbanan", "Föremål på vägen", "Blockerar körfält", "Ligger kvar fortfarande"}) {
            assertTrue(shown, screen.contains(shown));
        }
        // The start time is shown relative to now, so only its suffix is checked.
        assertTrue(((TextView) activity.findViewById(R.id.txtValidityStarts)).getText().toString().endsWith(" ago"));
        assertEquals(R.drawable.layer_obstacle,
                shadowOf(((ImageView) activity.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        click(activity.findViewById(R.id.layoutReportStatus));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ViewGroup statuses = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals("Mottagen", ((TextView) statuses.getChildAt(0).findViewById(R.id.txtStatus)).getText().toString());

        GoogleMap[] map = new GoogleMap[1];
        ((ReportMapItem) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        assertEquals(59.3326, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        click(activity.findViewById(R.id.photo1));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer is given the photo's full URL; only its ending is checked, because the server
        // address comes from Variable.SERVER.
        assertTrue(viewer.getStringExtra(ImageViwerActivity.EXTRA_IMAGE).endsWith("/static/photos/seed-1001.png"));
        ImageView photo = Robolectric.buildActivity(ImageViwerActivity.class, viewer).setup().get().findViewById(R.id.imageView);
        waitUntil(() -> photo.getDrawable() != null);

        // Report 2301 shows a count labelled Platser with 24 on the next line.
        assertTrue(screenText(open(2301)).contains("Platser\n24\n"));
    }

    @Test
    public void commentShowsAfterRefetchAndTooShortIsRefused() throws Exception {
        int id = createReport(signIn().getApikey());
        ReportDetailActivity activity = open(id);
        click(activity.findViewById(R.id.btnAddComment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.fldComment);

        // Five characters is too short: the field gets an error and the dialog stays open.
        field.setText("hello");
        click(dialog.findViewById(R.id.btnAddComment));
        assertNotNull(field.getError());
        assertTrue(dialog.isShowing());

        field.setText("Grus kvar på vägen");
        click(dialog.findViewById(R.id.btnAddComment));
        // After the accepted comment the screen fetches the report again, so the comment on screen
        // and the count ending in (1) show that the refetch arrived.
        waitUntil(() -> screenText(activity).contains("Grus kvar på vägen"));
        assertFalse(dialog.isShowing());
        assertTrue(((Button) activity.findViewById(R.id.btnComments)).getText().toString().endsWith("(1)"));
    }

    @Test
    public void recycledCommentRowShowsNoAuthorForACommentWithoutUser() {
        User anna = new User();
        anna.setUsername("anna");
        anna.setAvatarLink("");
        Comment signed = new Comment();
        signed.setUser(anna);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The second comment has no user and is drawn in the row the first one used, so the test
        // fails if the first comment's name is left in that row.
        CommentsAdapter adapter = new CommentsAdapter(parent.getContext(), new ArrayList<>(Arrays.asList(signed, new Comment())));
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("", ((TextView) row.findViewById(R.id.txtUsername)).getText().toString());
    }

    @Test
    public void voteUpAndDownShowTheReturnedCount() throws Exception {
        int id = createReport(signIn().getApikey());
        // The report is created by the first user and viewed by the second.
        signIn();
        ReportDetailActivity activity = open(id);
        TextView count = activity.findViewById(R.id.txtVoteCount);

        click(activity.findViewById(R.id.btnUp));
        // The count shown is the server's reply: up gives 1, then down from the same user gives
        // -1.
        waitUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("1"));
        click(activity.findViewById(R.id.btnDown));
        waitUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("-1"));

        // Before a report has arrived (this id has none), a vote tap sends nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class).putExtra("reportId", id + 1000);
        ReportDetailActivity empty = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        click(empty.findViewById(R.id.btnUp));
        click(empty.findViewById(R.id.btnDown));
        // Id plus 1000 has no report, so the vote progress bar must stay hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.progressBarVote).getVisibility());
    }

    @Test
    public void shareSendsTheReportText() throws Exception {
        int id = createReport(signIn().getApikey());
        ReportDetailActivity activity = open(id);
        // A new id whose report does not come keeps the shown report, which still works.
        new Instrumentation().callActivityOnNewIntent(activity, new Intent().putExtra("reportId", id + 1000));
        // Waits for the failed fetch of the new id to come back before sharing.
        waitForReplies();
        menu(activity).performIdentifierAction(R.id.action_share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the layer name, the description and a link ending in the report id.
        assertEquals("Hinder på vägen: Grus livetrafik.com/#/report/" + id, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ownReportIsDeletedAfterConfirmation() throws Exception {
        int id = createReport(signIn().getApikey());
        ReportDetailActivity activity = open(id);
        assertTrue(menu(activity).performIdentifierAction(R.id.action_delete, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the confirmation without deleting; a second delete from
        // the menu then confirms.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        assertTrue(menu(activity).performIdentifierAction(R.id.action_delete, 0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        waitUntil(activity::isFinishing);
        // On success the screen finishes with RESULT_OK and the server no longer holds the report.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(reportExists(id));
    }

    @Test
    public void othersReportOffersFlagMenuAndItsDeleteIsRefused() throws Exception {
        int id = createReport(signIn().getApikey());
        signIn();
        ReportDetailActivity activity = open(id);
        assertNotNull(menu(activity).findItem(R.id.action_share));
        // Only the owner gets a delete entry, so the second user sees share but no delete.
        assertNull(menu(activity).findItem(R.id.action_delete));

        // The delete request is called directly anyway: the server refuses it, the screen logs an
        // Error line under its TAG and stays open, and the report remains.
        activity.deleteReportRequest();
        waitUntil(() -> ShadowLog.getLogsForTag(ReportDetailActivity.TAG).stream().anyMatch(l -> l.msg.startsWith("Error")));
        assertFalse(activity.isFinishing());
        assertTrue(reportExists(id));
    }
}
