/*
 * Sends a new report to the server as a JSON POST and hands back the new report's id and the
 * points it earned. execute first wires the two listeners. It then asks a new NetworkController
 * for the URL, a body built from the SubmitReport and the session headers, and adds the request to
 * App's shared queue. On success the body goes through JSONParser.submitReport, and on failure an
 * ErrorResponse goes to onReportCreationFailed.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.ErrorCodes;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.SubmitReport;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Nothing is sent until execute is called, and each call queues another POST of the same stored
 * report.
 */
public class PostCreateReportRequest {

    public static String TAG = PostCreateReportRequest.class.getSimpleName();

    public interface VolleyCallback {
        void onReportCreated(int reportId, int points);

        void onReportCreationFailed(ErrorResponse errorResponse);
    }

    VolleyCallback volleyCallback;
    SubmitReport submitReport;
    private Context context;

    public PostCreateReportRequest(Context context, VolleyCallback volleyCallback, SubmitReport submitReport) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.submitReport = submitReport;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "Response" + response.toString());
                JSONParser jsonParser = new JSONParser();
                ReportController reportController = new ReportController();
                ServiceResponse serviceResponse = new ServiceResponse();

                // submitReport parses the body text into a ReportController, and its report id and
                // points go to the callback. The ServiceResponse the parser fills is not read
                // here.
                reportController = jsonParser.submitReport(response.toString(), serviceResponse);
                volleyCallback.onReportCreated(reportController.getReportId(), reportController.getPoints());
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error :/: ");
                // Failures are parsed when a network response with a body exists. Otherwise, as on
                // a timeout, the failure carries the "server not reachable" code and message.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));

                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    // getErrorResponse parses the server's body text, and the result is passed on
                    // as the parser returns it.
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));

                    volleyCallback.onReportCreationFailed(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message text is resolved from the code with the Context given to the
                    // constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onReportCreationFailed(errorResponse);
                }
            }
        };


        // Declared final so the anonymous request below can call it for headers when Volley sends.
        final NetworkController networkController = new NetworkController();

        String url = networkController.getPostCreateReportUrl();
        // The body is built from the SubmitReport when execute runs, so changes made to the report
        // before this call are sent.
        JSONObject params = networkController.getCreateReportParams(context, submitReport);


        Log.d(TAG, "Url: " + url);
        Log.d(TAG, "Params: " + params);

        // A POST with a JSON body, whose getHeaders override adds the session header from
        // NetworkController to every send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Added straight to App's shared RequestQueue, and the listeners fire once Volley finishes
        // the request.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }
}
