/*
 * Fetches report counts for the stored user from the server and passes them to the Loader's
 * listener as a list. Loading starts only when forceLoad is called, because onStartLoading does
 * nothing. reportsCountRequest reads the stored user, builds a GET URL with the api key, platform
 * and version name, and queues it on the app's shared Volley queue. The success listener parses
 * the body into the list. The error listener substitutes an empty list, so every finished request
 * ends in exactly one deliverResult.
 */
package com.welvarix.trafik.loader;

import android.content.Context;
import android.content.Loader;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ReportsCount;
import com.welvarix.trafik.model.User;

import java.util.ArrayList;

public class GetReportsCountLoader extends Loader<ArrayList<ReportsCount>> {

    Context context;
    RequestQueue requestQueue;
    public static String TAG = "GetReportsCountLoader";

    public GetReportsCountLoader(Context context) {

        super(context);

        this.context = context;

        // The app's shared queue, rather than a new queue with its own threads per loader.
        requestQueue = App.getInstance().getRequestQueue();

    }

    @Override
    protected void onStartLoading() {
    }

    /**
     * forceLoad is overridden directly rather than onForceLoad, so each call sends a new request
     * at once. Two calls in a row queue two requests and deliver twice.
     */
    @Override
    public void forceLoad() {

        reportsCountRequest();

    }

    @Override
    protected void onStopLoading() {

        requestQueue.cancelAll(this);

    }

    @Override
    protected void onReset() {
    }

    @Override
    public void deliverResult(ArrayList<ReportsCount> data) {

        super.deliverResult(data);

    }

    public void reportsCountRequest() {

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONParser jsonParser = new JSONParser();
                ArrayList<ReportsCount> reportsCount = new ArrayList<>();

                ServiceResponse serviceResponse = new ServiceResponse();
                // The parser builds the list from the raw body and replaces the empty list made
                // above. The ServiceResponse handed to it is not read here afterward.
                reportsCount = jsonParser.reportsCounts(response.toString(), serviceResponse);

                deliverResult(reportsCount);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error.networkResponse != null) {
                    Log.e(TAG, "Error Response code: " + error.networkResponse.statusCode);
                }

                // An HTTP error, or one with no HTTP response such as a timeout or lost
                // connection, is passed on as an empty list.
                ArrayList<ReportsCount> reportsCount = new ArrayList<>();

                deliverResult(reportsCount);

            }
        };

        UserController userController = new UserController();
        // The api key comes from the user stored on this device, and it is read anew for every
        // request.
        User user = userController.getUser(context);

        String serviceUrl = Variable.SERVER_URL + Variable.GET_REPORTS_COUNT_METHOD;

        // Query values are appended as they are. With a version name of 1.2, the URL ends in
        // ?api_key=<key>&platform=Android&application_version=1.2.
        String getUrl = serviceUrl + "?api_key=" + user.getApikey() + "&platform=Android&application_version=" + new Utils().getVersionName(context);

        StringRequest volleyReq = new StringRequest(Request.Method.GET, getUrl, successListener, errorListener) {
        };

        requestQueue.add(volleyReq);

    }

}
