/*
 * Submits a filled-in Survey as a JSON POST and tells the caller the report id the server returns,
 * or that it failed. execute wires the listeners, gets the URL, the body and the session headers
 * from a new NetworkController, and queues the request on App's shared queue. Unlike the report
 * and profile requests, a failure here carries no ErrorResponse to the caller.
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
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.Survey;

import java.util.HashMap;

import org.json.JSONObject;

public class PostCreateSurvey {

    public static String TAG = PostCreateSurvey.class.getSimpleName();

    public interface VolleyCallback {
        void onSubmittedSurvey(int reportId);
        void onFailedSurvey();
    }

    VolleyCallback volleyCallback;
    private Context context;
    Survey survey;


    public PostCreateSurvey(Context context, VolleyCallback volleyCallback, Survey survey) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.survey = survey;

    }


    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                JSONParser jsonParser = new JSONParser();
                ReportController reportController;
                ServiceResponse serviceResponse = new ServiceResponse();
                // The survey reply is parsed with the same submitReport parser used for report
                // creation, and only its report id is passed on.
                reportController = jsonParser.submitReport(response.toString(), serviceResponse);

                volleyCallback.onSubmittedSurvey(reportController.getReportId());
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error, also one without a network response as on a timeout, reaches
                // onFailedSurvey. The server body is logged, but it is not passed on.
                if(error.networkResponse != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));
                }
                // The callback gets no detail, so the caller cannot tell a timeout from a server
                // refusal.
                volleyCallback.onFailedSurvey();
            }
        };

        final NetworkController networkController = new NetworkController();

        String url = networkController.getPostCreateSurveyUrl();
        // The body is built from the Survey and context when execute runs.
        JSONObject params = networkController.getCreateSurveyParams(context, survey);

        // Only the literal text URL is logged, not the address itself.
        Log.d(TAG, "URL");

        // A POST request whose getHeaders override adds the session header on each send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Nothing goes out before this line, and the listeners fire when Volley completes the
        // request.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }
}
