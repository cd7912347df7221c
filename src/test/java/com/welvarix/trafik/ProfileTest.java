/*
 * Robolectric tests of the profile area: the ProfileV2Fragment inside NavHomeActivity and the
 * screens it opens for editing the profile, password and avatar, listing reports, explaining
 * points and managing the road-reporter link. Server state is seeded through api, which POSTs JSON
 * to SERVER_URL_V2 and parses either the success body or the error body. login registers a user,
 * files one report, signs in through MainActivity's form and builds NavHomeActivity from the
 * intent MainActivity started, storing it in home. showProfile needs home and sets profile, which
 * text and open read, so those three helpers must run in that order. dialogText dismisses and
 * resets the latest dialog, so each later call sees only dialogs shown after it.
 */
package com.welvarix.trafik;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvarix.trafik.adapter.TopUsersAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ScoreType;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.ChangePasswordActivity;
import com.welvarix.trafik.view.activitiy.EditAvatarActivity;
import com.welvarix.trafik.view.activitiy.EditProfileActivity;
import com.welvarix.trafik.view.activitiy.ManageRoadReporterActivity;
import com.welvarix.trafik.view.activitiy.MyReportsActivity;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.PointsAndReputationsActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.view.activitiy.RoadReporterActivity;
import com.welvarix.trafik.view.fragment.ProfileV2Fragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitForReplies;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ActivityController<NavHomeActivity> home;
    private View profile;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** A call to the stand-in server from outside the app (seeding what a test needs). */
    private static JSONObject api(String path, String body, String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Variable.SERVER_URL_V2 + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (key != null) c.setRequestProperty("Authorization", key);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more the error stream is read instead, because getInputStream
        // would throw; this lets a test read a refusal's JSON.
        try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static JSONObject serverLogin(String name, String password) throws Exception {
        // The JSON body is built by concatenation, so name and password must contain no quote or
        // backslash characters.
        return api("users/login", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}", null);
    }

    private static void report(String key) throws Exception {
        api("reports/create", "{\"layer_id\":56,\"field_group_id\":164,\"latitude\":59.3,\"longitude\":18.0,"
                + "\"description\":\"Stone on the road\"}", key);
    }

    /**
     * Registers the user with one report, logs in through the app and opens NavHomeActivity as
     * the login starts it. Returns the server's user.
     */
    private JSONObject login(String name) throws Exception {
        // The server user's JSON is returned so tests can read its api_key and id.
        api("users/register", "{\"username\":\"" + name + "\",\"email\":\"" + name + "@example.com\",\"password\":\"secret1\"}", null);
        JSONObject user = serverLogin(name, "secret1").getJSONObject("user");
        // One report is filed before the app logs in, so the user already has a report when the
        // profile first loads.
        report(user.getString("api_key"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.fldUsername)).setText(name);
        ((EditText) main.findViewById(R.id.fldPassword)).setText("secret1");
        click(main.findViewById(R.id.btnLogin));
        // MainActivity finishes once the login reply has been handled; its next started intent is
        // the one that opens NavHomeActivity.
        waitUntil(main::isFinishing);
        home = Robolectric.buildActivity(NavHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return user;
    }

    private void showProfile() {
        NavigationView drawer = home.get().findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The fragment swap does not happen at once, so this polls until the content holds
        // ProfileV2Fragment. waitForReplies then lets the fragment's server refresh arrive before
        // any view is read.
        waitUntil(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof ProfileV2Fragment);
        profile = home.get().getSupportFragmentManager().findFragmentById(R.id.content).getView();
        waitForReplies();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the profile and starts the activity it asked for. */
    private <T extends Activity> T open(int id, Class<T> type) {
        click(profile.findViewById(id));
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Checking the component makes sure the click targeted the expected screen before that
        // same intent, with its extras, is used to build the activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String dialogText() {
        // Polls because the dialog appears only after a server reply. Resetting ShadowDialog
        // afterwards means a later check for "no dialog" cannot see this one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        String text = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();
        return text;
    }

    private static User stored() {
        return new UserController().getUser(RuntimeEnvironment.getApplication());
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        // No frame is ever drawn, so the list is measured and laid out by hand at 1080x1920;
        // otherwise findViewHolderForAdapterPosition would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void profileShowsStoredUserRefreshedFromServerAndMenuOpensDrawer() throws Exception {
        JSONObject user = login("fiona");
        report(user.getString("api_key"));
        showProfile();

        // Points are polled because they arrive with the server refresh; the fields below are read
        // only after they have appeared.
        waitUntil(() -> text(R.id.txtPoints).equals("24"));
        assertEquals("1", text(R.id.txtReports));
        assertEquals(home.get().getString(R.string.level_1_name), text(R.id.txtLevelName));
        assertEquals("fiona", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle());
        // With no road-reporter link, the add card is visible and the connected card is gone.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layoutAddRoadReporter).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.cardRoadReporter).getVisibility());

        // The host draws no frames, so the drawer's slide stops at its start: the test sees it begin.
        int[] drawerState = {-1};
        ((DrawerLayout) home.get().findViewById(R.id.drawerLayout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking each ImageButton
        // child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        // The profile left before its refresh answers: the answer draws nothing.
        Menu menu = ((NavigationView) home.get().findViewById(R.id.navigationView)).getMenu();
        // Choosing profile and then settings at once replaces the fragment while its refresh is
        // still pending. The test passes only if delivering that late reply throws nothing.
        menu.performIdentifierAction(R.id.nav_profile, 0);
        menu.performIdentifierAction(R.id.nav_settings, 0);
        waitForReplies();
    }

    @Test
    public void editProfileStoresOnlyWhatTheServerAccepts() throws Exception {
        login("gustav");
        showProfile();
        EditProfileActivity activity = open(R.id.cardEditProfile, EditProfileActivity.class);
        assertEquals("gustav@example.com", ((EditText) activity.findViewById(R.id.fldEmail)).getText().toString());

        // The assertions expect "anna" to be taken on the server already, so the update must be
        // refused and the stored username kept.
        fill(activity, R.id.fldUsername, "anna");
        click(activity.findViewById(R.id.btnUpdateProfile));
        assertEquals(activity.getString(R.string.username_exist), dialogText());
        assertEquals("gustav", stored().getUsername());

        fill(activity, R.id.fldUsername, "gustav2");
        fill(activity, R.id.fldEmail, "g2@example.com");
        click(activity.findViewById(R.id.btnUpdateProfile));
        assertEquals(activity.getString(R.string.email_username_updated), dialogText());
        assertEquals("gustav2", stored().getUsername());
        assertEquals("g2@example.com", stored().getEmail());

        // Left before the reply, the screen stores it but shows no dialog (it has no window then).
        fill(activity, R.id.fldUsername, "gustav3");
        // performClick sends the request and finish follows at once, so the reply reaches an
        // activity that is already finishing.
        activity.findViewById(R.id.btnUpdateProfile).performClick();
        activity.finish();
        waitUntil(() -> stored().getUsername().equals("gustav3"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        activity = open(R.id.cardEditProfile, EditProfileActivity.class);
        // After offline the request fails, and the screen must show its fixed failure text.
        TestSupport.offline();
        click(activity.findViewById(R.id.btnUpdateProfile));
        assertEquals("Couldn't update.", dialogText());
    }

    @Test
    public void changePasswordRefusesWrongOldPasswordThenSetsTheNewOne() throws Exception {
        login("helga");
        showProfile();
        ChangePasswordActivity activity = open(R.id.cardChangePassword, ChangePasswordActivity.class);
        // The new password is typed the same way twice, so only the old-password check can refuse
        // the change.
        fill(activity, R.id.fldOldPassword, "wrong1");
        fill(activity, R.id.fldNewPassword, "secret2");
        fill(activity, R.id.fldNewPasswordAgain, "secret2");
        click(activity.findViewById(R.id.btnChangePassword));
        assertEquals(activity.getString(R.string.update_password_errror_old_password_incorrect), dialogText());

        fill(activity, R.id.fldOldPassword, "secret1");
        click(activity.findViewById(R.id.btnChangePassword));
        assertEquals(activity.getString(R.string.new_password_set), dialogText());
        // Logging in on the server with the new password shows the change was saved there, not
        // only reported on screen.
        assertTrue(serverLogin("helga", "secret2").getBoolean("status"));

        TestSupport.offline();
        // The same request sent offline must end in the fixed failure message.
        click(activity.findViewById(R.id.btnChangePassword));
        assertEquals("Password could not be set.", dialogText());
    }

    @Test
    public void changeAvatarSavesThePickAndTheProfileKeepsIt() throws Exception {
        login("ivar");
        showProfile();
        EditAvatarActivity activity = open(R.id.profileImage, EditAvatarActivity.class);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Picking position 1 is expected to preview the link ending "avatars/2.png", which the
        // test reads from the preview's content description.
        click(row(grid, 1).itemView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        String link = Variable.SERVER + "static/avatars/2.png";
        assertEquals(link, activity.findViewById(R.id.profileImage).getContentDescription());

        click(activity.findViewById(R.id.btnSaveProfile));
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.avatar_is_updated), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming home gives it a chance to reload the user, whose stored avatar link
        // is then polled until it matches the pick.
        home.pause().resume();
        waitUntil(() -> link.equals(stored().getAvatarLink()));
        // The avatar link is read at the top level of the login reply, not from its "user" object.
        assertEquals(link, serverLogin("ivar", "secret1").getString("avatar_link"));
    }

    @Test
    public void myReportsListsTheUsersReportsAndOpensTheirDetail() throws Exception {
        login("jonna");
        // The layers a report needs come with the app configuration, downloaded here as the home
        // screen's view model does.
        boolean[] configured = new boolean[1];
        new GetAppConfiguration(home.get(), new GetAppConfiguration.VolleyCallback() {
            @Override
            public void onGetAppConfiguration() {
                configured[0] = true;
            }

            @Override
            public void onFailedAppConfiguration() {
            }
        }).execute();
        waitUntil(() -> configured[0]);
        showProfile();
        MyReportsActivity activity = open(R.id.cardMyReports, MyReportsActivity.class);

        // Position 1 holds a report row; row waits until the adapter has at least two items and
        // lays the list out.
        View item = row(activity.findViewById(R.id.recyclerView), 1).itemView;
        assertTrue(screenText(activity).contains("Stone on the road"));
        click(item.findViewById(R.id.cardView));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("report"));
        click(item.findViewById(R.id.btnComments));
        // getBooleanExtra defaults to false, so a missing extra fails the assertion.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("scrollToComments", false));
    }

    @Test
    public void pointsAndReputationExplained() throws Exception {
        login("kalle");
        showProfile();
        PointsAndReputationsActivity activity = open(R.id.btnLearnMore, PointsAndReputationsActivity.class);
        // Called only to wait for the list and lay it out, so that screenText can see its rows.
        row(activity.findViewById(R.id.recyclerView), 0);
        String screen = screenText(activity);
        assertTrue(screen.contains("Reports\n"));
        // The rule's title, its explanation and its points are expected as consecutive lines of
        // the screen text.
        assertTrue(screen.contains("Ny rapport\nFör varje rapport du skickar.\n10 poäng"));
        assertTrue(screen.contains("Levels\n"));
    }

    @Test
    public void topUserWithEmptyAvatarLinkIsListed() {
        User user = new User();
        user.setUsername("eva");
        // An empty avatar link must still bind the name rather than break the bind.
        user.setAvatarLink("");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TopUsersAdapter adapter = new TopUsersAdapter(parent.getContext(), Collections.singletonList(user), ScoreType.TWO_WEEK_TOP);
        TopUsersAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("eva", row.txtName.getText().toString());
    }

    @Test
    public void roadReporterConnectAndRemove() throws Exception {
        JSONObject user = login("lena");
        // The info screen is opened on its own, not from the profile.
        RoadReporterActivity info = Robolectric.setupActivity(RoadReporterActivity.class);
        click(info.findViewById(R.id.btnEditProfile));
        assertEquals(ManageRoadReporterActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info.findViewById(R.id.btnLearn));
        // The learn button is expected to hand an ACTION_VIEW intent to another app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());

        showProfile();
        ManageRoadReporterActivity manage = open(R.id.btnAddRoadReporter, ManageRoadReporterActivity.class);
        // The remove button stays hidden while no road-reporter link exists.
        assertEquals(View.GONE, manage.findViewById(R.id.btnRemove).getVisibility());
        click(manage.findViewById(R.id.btnConnect));
        // With the field empty, connect sets an error on the field instead of sending a request.
        assertEquals(manage.getString(R.string.rr_enter_phone_or_email), ((EditText) manage.findViewById(R.id.fldPhone)).getError());
        fill(manage, R.id.fldPhone, "0701234567");
        click(manage.findViewById(R.id.btnConnect));
        waitUntil(manage::isFinishing);
        // After a successful connect the stored user has its RR auto status set.
        assertTrue(stored().isRrAutoStatus());

        home.pause().resume();
        waitUntil(() -> profile.findViewById(R.id.cardRoadReporter).getVisibility() == View.VISIBLE);
        // The expected text formats the server user's id into the string resource, so the card
        // must show that id.
        assertEquals(home.get().getString(R.string.your_account_is_connected_to_road_reporter_id, user.getInt("id")), text(R.id.txtRRId));
        manage = open(R.id.btnRREdit, ManageRoadReporterActivity.class);
        // The edit screen is prefilled with the phone number saved when connecting.
        assertEquals("0701234567", ((EditText) manage.findViewById(R.id.fldPhone)).getText().toString());
        click(manage.findViewById(R.id.btnRemove));
        waitUntil(manage::isFinishing);
        // Removing the link clears the stored status again.
        assertFalse(stored().isRrAutoStatus());
    }
}
