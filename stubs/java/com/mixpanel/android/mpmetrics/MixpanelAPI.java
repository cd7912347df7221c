// Stand-in for com.mixpanel.android.mpmetrics.MixpanelAPI (Mixpanel analytics). It sends nothing:
// each tracked event is written to the log with the distinct id it was tracked under.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private String distinctId;

    private MixpanelAPI() {
    }

    // One instance per project token.
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI();
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        Log.i("Mixpanel", eventName + " " + distinctId + " " + properties);
    }
}
