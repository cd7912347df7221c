/*
 * Downloads one page of static reports for layers 84, 85 and 90 and stores them together with
 * their page number. execute builds the GET URL itself from Variable.SERVER_URL and the reports
 * method. It adds the user's API key, the platform, the app version, a limit of 600, the page
 * number and, when stored, the current latitude and longitude, then queues the request through
 * App.addRequestQueueWithPolicy. When JSONParser.getStatus reads true, the response is parsed into
 * ReportStaticPersistent items and passed with the page number to saveStaticReports before
 * getStaticReportsUpdated runs. A false status or any Volley error calls getStaticReportsFailed.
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
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ReportStaticPersistent;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;

import java.util.ArrayList;

@Deprecated
public class GetReportsStaticRequest {
    /**
     * The literal matches the tag GetReportsRequest uses, so log lines from both classes appear
     * under the same tag.
     */
    public static String TAG = "GetReportsRequest";
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    CPreferenceManager cPreferenceManager;
    /**
     * Sent as the page query parameter and passed to saveStaticReports, so storage knows which
     * page the reports came from.
     */
    int pageNumber;

    public interface VolleyCallback {
        void getStaticReportsUpdated();
        void getStaticReportsFailed();
    }

    public GetReportsStaticRequest(Context context, VolleyCallback volleyCallback, User user, int pageNumber) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
        this.cPreferenceManager = new CPreferenceManager(context);
        this.pageNumber = pageNumber;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ReportController reportController = new ReportController();
                JSONParser jsonParser = new JSONParser();
                boolean status = jsonParser.getStatus(response);
                if(status == true) {
                    ArrayList<ReportStaticPersistent> reports = jsonParser.getReportStaticPersistences(response);

                    Log.d(TAG, "Static Reports: " +  reports.size());
                    // The page number goes to storage together with the reports.
                    reportController.saveStaticReports(context, pageNumber, reports);

                    if(context != null && pageNumber == 2) {
                        long dateInSeconds = System.currentTimeMillis()/1000;
                        CPreferenceManager cPreferenceManager = new CPreferenceManager(context);
                    }

                    volleyCallback.getStaticReportsUpdated();
                }else {
                    Log.d(TAG, "Status: " + status);
                    volleyCallback.getStaticReportsFailed();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error body is not logged here; every Volley error goes straight to the
                // failure callback.
                volleyCallback.getStaticReportsFailed();
            }
        };
        UserController userController = new UserController();
        // This local user hides the field set in the constructor, so the API key comes from
        // UserController when execute runs.
        User user = userController.getUser(context);
        String reportUrl = Variable.SERVER_URL + Variable.GET_REPORTS_METHOD;
        LatLng latLng = cPreferenceManager.getCurrentLatLng();
        if(latLng == null) {
            // Example for page 2 with no stored position:
            // "?api_key=…&platform=Android&application_version=…&layer_ids=84,85,90&limit=600&page=2".
            reportUrl += "?api_key=" + user.getApikey() +
                    "&platform=Android" +
                    "&application_version=" + new Utils().getVersionName(context) +
                    "&layer_ids=84,85,90" +
                    "&limit=600&page=" + pageNumber;
        }else {
            // With a stored position, the same parameters are sent in a different order, and lat
            // and lng are inserted before page.
            reportUrl += "?api_key=" + user.getApikey() +
                    "&platform=Android" +
                    "&application_version=" + new Utils().getVersionName(context) + "&limit=600&layer_ids=84,85,90"
                    + "&lat=" + latLng.latitude + "&lng=" + latLng.longitude + "&page=" + pageNumber;
        }
        Log.d(TAG, "URL: " + reportUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,reportUrl , listener, errorListener) {
        };
        // Queued through App's helper, so this request gets the same policy that the report list
        // request uses.
        App.getInstance().addRequestQueueWithPolicy(stringRequest);
    }


}
