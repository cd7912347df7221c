/*
 * Robolectric tests that drive sign-up and log-in as a user would: they type into the register and
 * login screens, click buttons, and wait for the screen text, the started activity or the stored
 * user to change. Each test starts from TestSupport.setUp. The helpers reach RegisterActivity
 * through MainActivity's register link, using the intent that link actually starts. The cases
 * cover a successful round trip to NavHomeActivity, a wrong password, no connection, a taken
 * username, refusals on the register screen, and a stored logged-in user skipping the login
 * screen.
 */
package com.welvarix.trafik;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.welvarix.trafik.TestSupport.click;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The login refusal text that bad-login tests wait for on screen.
     */
    private static final String SERVER_REFUSAL = "Wrong username or password";

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private RegisterActivity openRegister() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.txtRegister));
        // The register link must start RegisterActivity, and that same intent then builds the
        // activity, so any extras it carries reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void fillRegister(RegisterActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.fldUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.fldEmail)).setText(username + "@example.com");
        ((EditText) activity.findViewById(R.id.fldPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.fldPasswordAgain)).setText(password);
        click(activity.findViewById(R.id.checkboxAgree));
        click(activity.findViewById(R.id.btnRegister));
    }

    private void register(String username, String password) {
        RegisterActivity activity = openRegister();
        fillRegister(activity, username, password);
        // Waits for any dialog to appear as the end of the registration request; the dialog's
        // content is not checked.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    private MainActivity login(String username, String password) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.fldUsername)).setText(username);
        ((EditText) main.findViewById(R.id.fldPassword)).setText(password);
        click(main.findViewById(R.id.btnLogin));
        return main;
    }

    @Test
    public void registerThenLoginOpensHomeWithUserStored() {
        register("alva", "secret1");
        MainActivity main = login("alva", "secret1");
        // A successful login finishes MainActivity, so waiting on isFinishing replaces a fixed
        // delay before the started activity is read.
        waitUntil(main::isFinishing);

        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(NavHomeActivity.class.getName(), home.getComponent().getClassName());
        // After login, the stored user must be logged in with the typed username, and the app
        // configuration must be available.
        User user = new UserController().getUser(RuntimeEnvironment.getApplication());
        assertTrue(user.isLoggedIn());
        assertEquals("alva", user.getUsername());
        assertTrue(new AppConfigurationController().getAppConfiguration().isAvailable());
        // The home activity is built from the intent MainActivity started, and its drawer header
        // must show the email registered for alva.
        NavHomeActivity activity = Robolectric.buildActivity(NavHomeActivity.class, home).setup().get();
        View header = ((NavigationView) activity.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("alva@example.com", ((TextView) header.findViewById(R.id.txtEmail)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsLoginAndShowsServerMessage() {
        register("bertil", "secret1");
        MainActivity main = login("bertil", "wrong-one");
        // After the refusal text appears, nothing may have moved on: MainActivity stays open, no
        // activity was started, and the stored user is not logged in.
        waitUntil(() -> screenText(main).contains(SERVER_REFUSAL));

        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new UserController().getUser(main).isLoggedIn());
    }

    @Test
    public void withoutConnectionLoginAndRegisterFailWithAMessage() {
        // From here on, requests run with no connection, for both the login and the register
        // attempt below.
        TestSupport.offline();
        MainActivity main = login("frida", "secret1");
        // The login screen must show the internal_error_code_10000 string when no connection is
        // available.
        String unreachable = main.getString(R.string.internal_error_code_10000);
        waitUntil(() -> screenText(main).contains(unreachable));
        assertFalse(main.isFinishing());

        RegisterActivity activity = openRegister();
        fillRegister(activity, "frida", "secret1");
        waitUntil(() -> screenText(activity).contains("Live Trafik is not working at the moment"));
        // The progress view must be hidden again once the register attempt has failed.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void takenUsernameShowsItsMessage() {
        register("cecilia", "secret1");
        RegisterActivity activity = openRegister();
        // Reuses the username just registered with another password, so the clash is the only
        // thing left to refuse.
        fillRegister(activity, "cecilia", "secret2");
        String taken = activity.getString(R.string.username_exist);
        waitUntil(() -> screenText(activity).contains(taken));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shortPasswordIsRefusedBeforeAnyRequest() {
        RegisterActivity activity = openRegister();
        fillRegister(activity, "david", "abc12");

        // No waitUntil comes first, so the message must be on screen as soon as the click returns.
        assertTrue(screenText(activity).contains(activity.getString(R.string.password_short)));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The login failing with SERVER_REFUSAL shows that david was never registered.
        MainActivity main = login("david", "abc12");
        waitUntil(() -> screenText(main).contains(SERVER_REFUSAL));
        assertFalse(main.isFinishing());
    }

    @Test
    public void invalidUsernameMessageNamesTheAllowedCharacters() {
        RegisterActivity activity = openRegister();
        // The space and the exclamation mark fall outside the allowed groups checked below.
        fillRegister(activity, "nils ek!", "secret1");

        String message = activity.getString(R.string.invalid_username);
        assertTrue(screenText(activity).contains(message));
        // Each allowed group must appear in the message as a plain substring.
        for (String allowed : new String[] {"letters", "digits", "(_)", "(.)", "(-)"}) {
            assertTrue(message.contains(allowed));
        }
    }

    @Test
    public void storedLoggedInUserSkipsLogin() {
        User user = new User();
        user.setUsername("erik");
        user.setLoggedIn(true);
        // Saving a logged-in user before MainActivity starts makes it finish at once and open
        // NavHomeActivity without any click.
        new UserController().saveUser(user, RuntimeEnvironment.getApplication());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(NavHomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
