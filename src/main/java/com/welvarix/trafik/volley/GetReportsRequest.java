/*
 * Refreshes the locally stored reports for the currently selected layers. execute takes the URL
 * from NetworkController.getReports and appends the selected layer ids, a limit of 400 and, when a
 * current position is stored, its latitude and longitude. It sends the session header and queues
 * the request through App.addRequestQueueWithPolicy. When JSONParser.getStatus reads true, the
 * response is parsed into ReportPersistent items and saved through saveRefreshedReports. The
 * user-reports update time is then stamped before getReportsUpdated runs. A false status calls
 * getReportsFailed without stamping; a Volley error stamps the time and then calls
 * getReportsFailed.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.ReportPersistent;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.LastUpdatedUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GetReportsRequest {
    public static String TAG = GetReportsRequest.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    /**
     * Built from the context in the constructor; execute reads the last stored position from it.
     */
    CPreferenceManager cPreferenceManager;

    public interface VolleyCallback {
        void getReportsUpdated();
        void getReportsFailed();
    }

    public GetReportsRequest(Context context, VolleyCallback volleyCallback, User user) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
        this.cPreferenceManager = new CPreferenceManager(context);
    }

    /**
     * Update reports
     */
    public void execute() {
        Response.Listener stringListener  = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ReportController reportController = new ReportController();
                JSONParser jsonParser = new JSONParser();
                boolean status = jsonParser.getStatus(response);
                if(status == true) {
                    ArrayList<ReportPersistent> reports = jsonParser.getReportPersistences(response);
                    // Saving comes before the timestamp and the callback, so getReportsUpdated
                    // runs only after the refreshed list has been handed to storage.
                    reportController.saveRefreshedReports(context, reports);
                    if(context != null) {
                        LastUpdatedUtil.setTimeForUserReports(context);
                    }
                    volleyCallback.getReportsUpdated();
                }else {
                    Log.d(TAG, "Status: " + status);
                    volleyCallback.getReportsFailed();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error.networkResponse != null){
                    if(context != null) {
                        Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));
                    }
                }
                Log.e(TAG, "Get Reports Failed");
                LastUpdatedUtil.setTimeForUserReports(context);
                volleyCallback.getReportsFailed();

            }
        };
        UserController userController = new UserController();
        LayerController layerController = new LayerController();
        userController.getUser(context);
        final NetworkController networkController = new NetworkController();
        String reportUrl = networkController.getReports(context);
        String layerIds = layerController.getSelectLayerIds();
        LatLng latLng = cPreferenceManager.getCurrentLatLng();
        if(latLng == null) {
            // Both branches start with "&", so the URL from getReports must already contain a
            // query string. For example, if getSelectLayerIds returns "3,7" and no position is
            // stored, the suffix is "&layer_ids=3,7&limit=400".
            reportUrl += "&layer_ids=" + layerIds + "&limit=400";
        }else {
            // With a position, the same limit and layer ids are sent in a different order, plus
            // lat and lng. An example suffix is "&limit=400&layer_ids=3,7&lat=59.3&lng=18.0".
            reportUrl += "&limit=400&layer_ids=" + layerIds + "&lat=" + latLng.latitude + "&lng=" + latLng.longitude;
        }
        Log.d(TAG, "URL: " + reportUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,reportUrl , stringListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                // Volley reads the header when it sends the request, so the session header is
                // fetched at send time.
                return networkController.getSessionHeader(context);
            }
        };
        // Queued through App's helper instead of the plain queue, so the request gets whatever
        // policy that helper applies.
        App.getInstance().addRequestQueueWithPolicy(stringRequest);
    }
}
