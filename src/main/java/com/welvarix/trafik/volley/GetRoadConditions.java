/*
 * Fetches road condition reports from the server and hands them to a caller-supplied callback.
 * execute builds a GET URL from the server base, the method path, the user's API key and the app
 * version, then queues a StringRequest on the app-wide Volley queue and returns at once. The reply
 * text goes through JSONParser.getReports, and the resulting list reaches getRoadConditions. Any
 * Volley error ends in getRoadConditionsFailed instead.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.User;

import java.util.ArrayList;

public class GetRoadConditions {
    private Context context;
    /**
     * Receives exactly one of its two calls for each request that execute queues.
     */
    VolleyCallback volleyCallback;
    User user;
    public static String TAG = "GetRoadConditions";

    public GetRoadConditions(Context context, VolleyCallback callback, User user) {
        this.context = context;
        this.volleyCallback = callback;
        this.user = user;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);

                JSONParser jsonParser = new JSONParser();
                ArrayList<Report> reports = new ArrayList<Report>();
                reports = jsonParser.getReports(response);

                volleyCallback.getRoadConditions(reports);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no HTTP reply, as on a timeout, nothing is logged, but the failure callback
                // still runs.
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                volleyCallback.getRoadConditionsFailed();
            }
        };

        String url = Variable.SERVER_URL + Variable.GET_ROAD_CONDITIONS_METHOD;
        // The API key is read from the constructor's user here, so that user must be non-null when
        // execute runs.
        url = url+"?api_key="+user.getApikey()+"&platform=Android&application_version="+ new Utils().getVersionName(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
        };

        App.getInstance().getRequestQueue().add(stringRequest);
    }

    public interface VolleyCallback{
        void getRoadConditions(ArrayList<Report> responseReports);
        void getRoadConditionsFailed();
    }
}
