/*
 * Saves the chosen Layer list to the server's user settings with a JSON PUT and reports only
 * success or failure. execute wires the listeners, gets the user-settings URL, a body built from
 * the layers and the session headers from a new NetworkController, and queues the request on App's
 * shared queue.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PostSelectedLayerIds {

    /**
     * The log tag is a fixed string, not taken from the class name as in the other requests here.
     */
    public static String TAG = "PostUpdateUserSetting";

    public interface VolleyCallback {
        void userUpdated();
        void userUpdateFailed();
    }

    private Context context;
    VolleyCallback volleyCallback;
    /**
     * The list is read only when execute builds the body, so changes made before that call are
     * sent.
     */
    ArrayList<Layer> layers;


    public PostSelectedLayerIds(Context context, VolleyCallback volleyCallback, ArrayList<Layer> layers) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.layers = layers;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                // The reply body is ignored, and any success counts as updated.
                volleyCallback.userUpdated();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error fails, also one without a network response as on a timeout.
                if(error.networkResponse != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));
                }
                volleyCallback.userUpdateFailed();
            }
        };

        final NetworkController networkController = new NetworkController();

        String url = networkController.getPutUserSettings();
        JSONObject params = networkController.getSelectLayerIdsParams(context, layers);

        Log.d(TAG, "URL");

        // A PUT to the user-settings URL, with the session header added by getHeaders on each
        // send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, params, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }

}
