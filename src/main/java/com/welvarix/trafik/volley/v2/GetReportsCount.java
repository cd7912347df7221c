/*
 * Requests report counts with an authenticated GET and passes the parsed ReportsCount list to the
 * caller through VolleyCallback. The response JSON is turned back into a string for
 * JSONParser.reportsCounts, together with a new ServiceResponse. On failure, the server body is
 * logged when there is one and a fresh ErrorResponse is reported. The request is added directly to
 * App's shared queue.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.ReportsCount;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetReportsCount
{
    private Context context;
    public static String TAG = GetReportsCount.class.getSimpleName();
    VolleyCallback volleyCallback;
    public GetReportsCount(Context context, VolleyCallback volleyCallback)
    {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }

    public void execute()
    {


        Response.Listener<JSONObject> volleyResponseListener = (response)->
        {
            Log.d(TAG, "" +  response );
            JSONParser jsonParser = new JSONParser();
            ArrayList<ReportsCount> reportsCounts = new ArrayList<>();
            ServiceResponse serviceResponse = new ServiceResponse();
            reportsCounts = jsonParser.reportsCounts(response.toString(),  serviceResponse);
            // The parser's list reaches the caller as a success even when it is empty.
            volleyCallback.onGetReportsCountSuccess(reportsCounts);

        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
        // networkResponse exists only when the server answered, so a dropped connection skips the
        // log and goes straight to the failure callback.
        if (error.networkResponse != null)
        {
            String body = new String(error.networkResponse.data);
            Log.d(TAG, "Error: " + body);
        }
        // No status code or message is copied into this ErrorResponse, so callers get the same
        // kind of value for every failure.
        volleyCallback.onGetReportsCountFailed(new ErrorResponse());

        };

        NetworkController networkController = new NetworkController();
        String url = networkController.getReportsCountUrl(context);
        // Headers are not fixed here: the getHeaders override below fetches the session header
        // from NetworkController when Volley sends the request.
        JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.GET, url, null, volleyResponseListener, volleyErrorListener){
            @Override
            public HashMap<String, String> getHeaders()
            {
                return networkController.getSessionHeader(context);
            }
        };
        App.getInstance().getRequestQueue().add(volleyRequest);
    }

    public interface VolleyCallback
    {
        void onGetReportsCountSuccess(ArrayList<ReportsCount> reportsCounts);
        void onGetReportsCountFailed(ErrorResponse errorResponse);
    }
}
