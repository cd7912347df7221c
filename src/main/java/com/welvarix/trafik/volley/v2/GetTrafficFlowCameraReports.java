/*
 * Loads traffic flow camera reports with an authenticated GET and passes the parsed static reports
 * to ReportController.handleStaticReports. After that, VolleyCallback.onGetReports is called. On
 * any request failure only onFailedReports is called. execute takes the endpoint and the session
 * headers from NetworkController and queues the request through App.addRequestQueueWithPolicy.
 * Callers need one instance per fetch, because each execute call sends a new request.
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

public class GetTrafficFlowCameraReports
{
    private Context context;
    public static String TAG = GetTrafficFlowCameraReports.class.getSimpleName();
    VolleyCallback volleyCallback;
    public GetTrafficFlowCameraReports(Context context, VolleyCallback volleyCallback)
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
            // The response object goes to the parser as JSON, not as a string, and the resulting
            // list is processed before the callback.
            ArrayList<ReportStaticPersistent> reportStaticPersistents = jsonParser.getReportStaticPersistences(response);
            ReportController reportController = new ReportController();
            reportController.handleStaticReports(reportStaticPersistents);
            volleyCallback.onGetReports();
        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
            // The VolleyError is discarded here, so timeouts and server errors reach the caller as
            // the same failure.
            volleyCallback.onFailedReports();

        };


        NetworkController networkController = new NetworkController();
        String url = networkController.getTrafficFlowCameraReports(context);
        Log.d(TAG, "URL: " + url);
        // Session headers are read from NetworkController inside getHeaders, which Volley calls
        // when it dispatches the request.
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
