/*
 * Fetches one report by id, stores the full response locally, then passes the parsed Report to the
 * caller. The URL comes from NetworkController.getShowReportUrl, and JSONParser.getReport parses
 * the response string. A report is accepted only when it is non-null and has a positive id. Its
 * layer id then decides whether ReportController saves it as a static report or as an ordinary
 * report. The save happens before updatedReport is called.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportPersistent;
import com.welvarix.trafik.model.ReportStaticPersistent;
import com.welvarix.trafik.model.User;

/**
 * Requests a report from the backend based on its id and stores it locally.
 */
public class GetReportRequest {
    public static String TAG = GetReportRequest.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    int reportId;

    public interface VolleyCallback {
        void updatedReport(Report report);
        void updatedReportFailed();
    }

    public GetReportRequest(Context context, VolleyCallback volleyCallback, User user, int reportId) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
        this.reportId = reportId;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);
                JSONParser jsonParser = new JSONParser();
                Report report = jsonParser.getReport(response.toString());

                // A null report, or one whose id is 0 or below, is treated as failure; nothing is
                // saved in that case.
                if(report != null && report.getReportId() > 0) {
                    /**
                     * Save report to db
                     *
                     * Update with new report json
                     */
                    if (report.getLayerId() == 84
                            || report.getLayerId() == 85
                            || report.getLayerId() == 90
                            || report.getLayerId() == 64
                            || report.getLayerId() == 113
                            || report.getLayerId() == 111) {
                        // Only layer ids 84, 85, 90, 64, 113 and 111 go to static storage. For
                        // example, a report on layer 113 is saved with saveOrUpdateStaticReport,
                        // while one on layer 114 takes the else branch and saveOrUpdateReport.
                        ReportStaticPersistent reportStaticPersistent = new ReportStaticPersistent();
                        reportStaticPersistent.setReportId(report.getReportId());
                        reportStaticPersistent.setLayerId(report.getLayerId());
                        // The raw response text is stored, not the parsed Report, so any fields
                        // the parser skips are still kept in storage.
                        reportStaticPersistent.setJson(response.toString());
                        ReportController reportController = new ReportController();
                        reportController.saveOrUpdateStaticReport(reportStaticPersistent);
                    }else {
                        ReportPersistent reportPersistent = new ReportPersistent();
                        reportPersistent.setReportId(report.getReportId());
                        reportPersistent.setLayerId(report.getLayerId());
                        reportPersistent.setJson(response.toString());
                        ReportController reportController = new ReportController();
                        reportController.saveOrUpdateReport(reportPersistent);
                    }
                    // Reached from both storage branches, and only after the save call returns.
                    volleyCallback.updatedReport(report);
                }else {
                    volleyCallback.updatedReportFailed();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error.networkResponse != null){
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }
                volleyCallback.updatedReportFailed();
            }
        };

        final NetworkController networkController = new NetworkController();
        String url = networkController.getShowReportUrl(context, reportId);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
        };

        // Added directly to the shared queue, not through addRequestQueueWithPolicy, and without a
        // header override.
        App.getInstance().getRequestQueue().add(stringRequest);
    }
}
