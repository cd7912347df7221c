/*
 * Fetches rest area reports with an authenticated GET and hands the parsed static reports to
 * ReportController.handleStaticReports. It signals the caller through VolleyCallback. execute
 * builds the listeners first, then asks NetworkController for the URL and for the session headers
 * that the overridden getHeaders returns. Finally it queues the request through
 * App.addRequestQueueWithPolicy.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.ReportStaticPersistent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetRestAreaReports
{
    private Context context;
    public static String TAG = GetRestAreaReports.class.getSimpleName();
    VolleyCallback volleyCallback;
    public GetRestAreaReports(Context context, VolleyCallback volleyCallback)
    {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }
    /**
     * Each call builds and queues a new request, so calling it twice fetches twice.
     */
    public void execute()
    {
        Response.Listener<JSONObject> volleyResponseListener = (response)->
        {
            Log.d(TAG, "Response: " + response.toString());
            JSONParser jsonParser = new JSONParser();
            ArrayList<ReportStaticPersistent> reportStaticPersistents = jsonParser.getReportStaticPersistences(response);
            ReportController reportController = new ReportController();
            // handleStaticReports runs on the thread where Volley delivers responses, before
            // onGetReports, so the callback marks the point where the new reports have been handed
            // over.
            reportController.handleStaticReports(reportStaticPersistents);
            volleyCallback.onGetReports();
        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
            // Every kind of failure maps to this one call; the VolleyError is neither logged nor
            // passed on.
            volleyCallback.onFailedReports();

        };


        NetworkController networkController = new NetworkController();
        String url = networkController.getRestAreaReports(context);
        Log.d(TAG, "URL: " + url);
        // The getHeaders override means the session header is looked up when the request is sent,
        // not when the request object is built.
        JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.GET, url, null, volleyResponseListener, volleyErrorListener){
            @Override
            public HashMap<String, String> getHeaders()
            {
                return networkController.getSessionHeader(context);
            }
        };
        App.getInstance().addRequestQueueWithPolicy(volleyRequest);
    }


    public interface VolleyCallback
    {
        void onGetReports();
        void onFailedReports();
    }



}
