/*
 * Fetches commercial rest area reports with an authenticated GET and passes the parsed static
 * reports to ReportController. It then reports success or failure through VolleyCallback. execute
 * sets up both listeners, takes the URL and session headers from NetworkController, and queues the
 * request through App.addRequestQueueWithPolicy. The callback carries no data, so callers hear of
 * success only after handleStaticReports has run.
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

public class GetCommercialRestAreasReports
{
    private Context context;
    public static String TAG = GetCommercialRestAreasReports.class.getSimpleName();
    VolleyCallback volleyCallback;
    public GetCommercialRestAreasReports(Context context, VolleyCallback volleyCallback)
    {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }
    public void execute()
    {
        Response.Listener<JSONObject> volleyResponseListener = (response)->
        {
            Log.d(TAG, "Response: " + response.toString());
            JSONParser jsonParser = new JSONParser();
            // Parsing and the hand-off to ReportController both finish before onGetReports below,
            // so a caller reacting to the callback sees the reports already processed.
            ArrayList<ReportStaticPersistent> reportStaticPersistents = jsonParser.getReportStaticPersistences(response);
            ReportController reportController = new ReportController();
            reportController.handleStaticReports(reportStaticPersistents);
            volleyCallback.onGetReports();
        };
        
        Response.ErrorListener volleyErrorListener = (error)->
        {
            // The Volley error is dropped here, so callers cannot tell a timeout from a server
            // error.
            volleyCallback.onFailedReports();

        };
    
    
        NetworkController networkController = new NetworkController();
        String url = networkController.getCommercialRestAreasReports(context);
        Log.d(TAG, "URL: " + url);
        // Volley reads getHeaders when it sends the request, so the session header is taken at
        // send time, not when execute runs.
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
