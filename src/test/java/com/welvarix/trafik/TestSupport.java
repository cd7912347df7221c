package com.welvarix.trafik;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.welvarix.trafik.misc.Variable;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import java.util.Set;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once for the test run and waits for the app's answers from it.
 */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * Call before each test: starts the server once, and forgets the view model factory that the
     * lifecycle library keeps for the process, since each test brings a new Application. Creates
     * Picasso's provider as a device does at the start of the process (the host makes providers
     * only when they are first asked for).
     */
    public static synchronized void setUp() throws IOException {
        if (server == null) {
            server = StandInServer.start(Variable.MOCK_SERVER_PORT);
        }
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper (where Volley delivers) until the condition holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server's answer");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app's request queue holds no request in flight: Volley drops
     * a request from it only after its reply was handed to the app.
     */
    public static void waitForReplies() {
        Set<?> inFlight = ReflectionHelpers.getField(App.getInstance().getRequestQueue(), "mCurrentRequests");
        waitUntil(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** Sends the app's requests to a port where nothing listens, as without a connection. */
    public static void offline() {
        String port = ":" + Variable.MOCK_SERVER_PORT + "/";
        ReflectionHelpers.setField(App.getInstance(), "requestQueue",
                Volley.newRequestQueue(App.getInstance(), new HurlStack(url -> url.replace(port, ":1/"))));
    }

    /** Sends the app's requests to the server again (the app makes a new queue when asked). */
    public static void online() {
        ReflectionHelpers.setField(App.getInstance(), "requestQueue", null);
    }

    /**
     * Clicks and lets the main looper run what the click posted (ButterKnife's debounced clicks
     * are only enabled again from there).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The first view under root that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest parent that takes the tap. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /** Every text the activity's window shows, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
