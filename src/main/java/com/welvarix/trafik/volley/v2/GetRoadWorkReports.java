/*
 * Retrieves road work reports with an authenticated GET, parses them into ReportStaticPersistent
 * objects, and gives them to ReportController before notifying the caller. The URL and the session
 * headers both come from one NetworkController created in execute. The request is queued through
 * App.addRequestQueueWithPolicy. Neither callback method carries data, so the caller learns only
 * whether processing happened.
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

public class GetRoadWorkReports
{
    private Context context;
    VolleyCallback volleyCallback;
    public static String TAG = GetRoadWorkReports.class.getSimpleName();
    public GetRoadWorkReports(Context context, VolleyCallback volleyCallback)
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
            // This parser method takes the JSONObject itself, and its result goes to
            // ReportController without any filtering here.
            ArrayList<ReportStaticPersistent> reportStaticPersistents = jsonParser.getReportStaticPersistences(response);
            ReportController reportController = new ReportController();
            reportController.handleStaticReports(reportStaticPersistents);
            // Runs only after handleStaticReports has returned.
            volleyCallback.onGetReports();
        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
            // The error object is ignored, so no status or body is logged for road work failures.
            volleyCallback.onFailedReports();

        };


        NetworkController networkController = new NetworkController();
        String url = networkController.getRoadWorkReports(context);
        Log.d(TAG, "URL: " + url);
        // Overriding getHeaders attaches the session header that NetworkController builds from the
        // stored context at send time.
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
