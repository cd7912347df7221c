package com.welvarix.trafik;

import android.app.Application;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.otto.Bus;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: holds the request queue, the Realm configuration, the analytics client, the
 * event bus and the map's zoom and follow-me state for the life of the process.
 */
public class App extends Application {
    public static String TAG = "App";
    private static final String MIXPANEL_TOKEN = "trafik-android";
    // Heavy requests (hundreds of reports, photo uploads) get a longer timeout.
    private static final int LONG_TIMEOUT_MS = 30000;

    private static App instance;
    private static Bus eventBus = new Bus();
    private RequestQueue requestQueue;
    private MixpanelAPI mixpanel;
    private boolean zoomed;
    private boolean followUserOnMap;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build());
    }

    public static App getInstance() {
        return instance;
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addRequestQueueWithPolicy(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * A new instance on every call: callers close it.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public MixpanelAPI getMixpanel() {
        if (mixpanel == null) {
            mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        }
        return mixpanel;
    }

    /**
     * True when the app runs on the test host instead of a device.
     */
    public boolean isRunningTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public void setZoomed(boolean zoomed) {
        this.zoomed = zoomed;
    }

    public boolean isFollowUserOnMap() {
        return followUserOnMap;
    }

    public void setFollowUserOnMap(boolean followUserOnMap) {
        this.followUserOnMap = followUserOnMap;
    }
}
