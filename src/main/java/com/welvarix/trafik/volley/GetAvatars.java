/*
 * Fetches the list of avatars from the server and hands it to a callback. The URL comes from
 * NetworkController.getAvatarsUrl, and the session header comes from getSessionHeader through an
 * overridden getHeaders. Volley reads getHeaders when it sends the request, not when the request
 * is built. The JSONObject response is converted by JSONParser.getAvatars and passed to
 * avatarsUpdated. Only a Volley error leads to avatarsFailed, so any response that parses is
 * reported as success.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.Avatar;
import com.welvarix.trafik.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetAvatars {
    public static String TAG = GetAvatars.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;

    public interface VolleyCallback {
        void avatarsUpdated(ArrayList<Avatar> avatars);
        void avatarsFailed();
    }

    public GetAvatars(Context context, VolleyCallback volleyCallback, User user) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "" + response);
                JSONParser jsonParser = new JSONParser();
                ArrayList<Avatar> avatars = new ArrayList<Avatar>();
                avatars = jsonParser.getAvatars(response);
                // There is no check on the list here; whatever getAvatars returns, including an
                // empty list, goes to avatarsUpdated.
                volleyCallback.avatarsUpdated(avatars);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error.networkResponse != null){
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }
                volleyCallback.avatarsFailed();
            }
        };
        // Declared final so the anonymous request subclass below can call it from getHeaders.
        final NetworkController networkController = new NetworkController();
        String url = networkController.getAvatarsUrl(context);
        // A null request body with GET sends no body; the JSON arrives only in the response.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url , null, listener, errorListener) {

            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };
        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
