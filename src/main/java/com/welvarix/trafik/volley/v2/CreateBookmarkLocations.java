/*
 * Uploads a list of bookmarked locations to the v2 server in one POST. execute has
 * NetworkController turn the list into a JSON body and supply the URL and session header, then
 * queues a JsonObjectRequest. Any reply that Volley accepts counts as success, and its content is
 * not read. Any Volley error gives onCreateBookmarkLocationsFailed with a new, empty
 * ErrorResponse.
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
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.v2.BookmarkLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CreateBookmarkLocations {
    private Context context;
    /**
     * Kept by reference and read only when execute builds the body, so changes made to the list
     * before that call are included.
     */
    ArrayList<BookmarkLocation> bookmarkLocations;
    VolleyCallback volleyCallback;
    public static String TAG = "CreateBookmarkLocations";

    public CreateBookmarkLocations(Context context, VolleyCallback callback, ArrayList<BookmarkLocation> bookmarkLocations) {
        this.context = context;
        this.volleyCallback = callback;
        this.bookmarkLocations = bookmarkLocations;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "" + response);

                volleyCallback.onCreateBookmarkLocationsSuccess();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                // The server's error body is only logged, so the caller receives no code or
                // message here.
                volleyCallback.onCreateBookmarkLocationsFailed(new ErrorResponse());
            }
        };

        NetworkController networkController = new NetworkController();
        String url = networkController.getPostCreateBookmarkLocationsUrl();
        JSONObject jsonObject = networkController.getCreateBookmarkLocationsParams(context, bookmarkLocations);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    public interface VolleyCallback{
        void onCreateBookmarkLocationsSuccess();
        void onCreateBookmarkLocationsFailed(ErrorResponse errorResponse);
    }
}
