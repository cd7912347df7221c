// Stand-in for com.mixpanel.android.mpmetrics.MixpanelAPI (Mixpanel analytics). It sends nothing:
// each tracked event is kept in memory with the distinct id it was tracked under.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final List<JSONObject> events = new ArrayList<>();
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
        try {
            events.add(new JSONObject()
                    .put("event", eventName)
                    .put("distinct_id", distinctId)
                    .put("properties", properties));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Not in Mixpanel: the events tracked so far, oldest first, each {event, distinct_id, properties}.
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
