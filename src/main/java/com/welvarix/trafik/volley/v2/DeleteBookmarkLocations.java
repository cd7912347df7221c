/*
 * Removes a list of bookmarked locations on the v2 server. execute takes the URL, a JSON body
 * describing the list and the session header from NetworkController, and queues a
 * JsonObjectRequest sent with PUT rather than DELETE. The reply's content is ignored. A parsed
 * JSON reply means onDeleteBookmarkLocationsSuccess, and any Volley error means
 * onDeleteBookmarkLocationsFailed with an empty ErrorResponse.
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

public class DeleteBookmarkLocations {
    private Context context;
    /**
     * Held by reference; its contents at the time execute runs form the request body.
     */
    ArrayList<BookmarkLocation> bookmarkLocations;
    VolleyCallback volleyCallback;
    public static String TAG = "DeleteBookmarkLocations";

    public DeleteBookmarkLocations(Context context, VolleyCallback callback, ArrayList<BookmarkLocation> bookmarkLocations) {
        this.context = context;
        this.volleyCallback = callback;
        this.bookmarkLocations = bookmarkLocations;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "" + response);

                volleyCallback.onDeleteBookmarkLocationsSuccess();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                volleyCallback.onDeleteBookmarkLocationsFailed(new ErrorResponse());
            }
        };

        NetworkController networkController = new NetworkController();
        String url = networkController.getDeleteBookmarkLocationsUrl();
        JSONObject jsonObject = networkController.getDeleteBookmarkLocationsParams(context, bookmarkLocations);

        // PUT lets the JSON body from getDeleteBookmarkLocationsParams travel with the request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonObject, responseListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    public interface VolleyCallback{
        void onDeleteBookmarkLocationsSuccess();
        void onDeleteBookmarkLocationsFailed(ErrorResponse errorResponse);
    }
}
