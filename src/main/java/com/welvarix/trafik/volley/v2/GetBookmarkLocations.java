/*
 * Fetches the user's bookmarked locations from the v2 server. execute queues a GET carrying the
 * session header, with a URL that NetworkController builds from the context. GsonHelper converts a
 * JSON reply into a list, which is passed to onGetBookmarkLocationsSuccess. Any Volley error leads
 * to onGetBookmarkLocationsFailed with an empty ErrorResponse.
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
import com.welvarix.trafik.misc.GsonHelper;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.v2.BookmarkLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetBookmarkLocations {
    private Context context;
    VolleyCallback volleyCallback;
    public static String TAG = "GetBookmarkLocations";

    public GetBookmarkLocations(Context context, VolleyCallback callback) {
        this.context = context;
        this.volleyCallback = callback;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "" + response);

                GsonHelper gsonHelper = new GsonHelper();
                ArrayList<BookmarkLocation> bookmarkLocations = gsonHelper.handleGetBookmarkLocations(response);
                // A null from the helper becomes an empty list, so the success callback never
                // receives null and callers can iterate without a check.
                if(bookmarkLocations == null)
                    bookmarkLocations = new ArrayList<BookmarkLocation>();

                volleyCallback.onGetBookmarkLocationsSuccess(bookmarkLocations);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                // The error body, when present, is logged but not passed on.
                volleyCallback.onGetBookmarkLocationsFailed(new ErrorResponse());
            }
        };

        NetworkController networkController = new NetworkController();
        String url = networkController.getBookmarkLocationsUrl(context);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    public interface VolleyCallback{
        void onGetBookmarkLocationsSuccess(ArrayList<BookmarkLocation> bookmarkLocations);
        void onGetBookmarkLocationsFailed(ErrorResponse errorResponse);
    }
}
