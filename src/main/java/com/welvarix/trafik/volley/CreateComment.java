/*
 * Sends a comment on a report to the server as a GET request and reports the outcome through a
 * two-method callback. execute builds the URL from the server base and the comment method, adding
 * the user's API key, the app version name, the report id and the URL-encoded comment text. It
 * then queues a StringRequest on the app-wide Volley queue. A response counts as success only when
 * JSONParser.getServiceResponse returns true. Any other response, and any Volley error, calls
 * userUpdateFailed.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.User;

public class CreateComment {
    public static String TAG = CreateComment.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    String comment;
    int reportId;

    public interface VolleyCallback {
        void userUpdated();
        void userUpdateFailed();
    }

    public CreateComment(Context context, VolleyCallback volleyCallback, User user, String comment, int reportId) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
        this.comment = comment;
        this.reportId = reportId;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);
                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                // Only the boolean result of getServiceResponse decides which callback runs; the
                // ServiceResponse object is not read afterwards.
                if(jsonParser.getServiceResponse(response.toString(), serviceResponse) == true) {
                    volleyCallback.userUpdated();
                }else {
                    volleyCallback.userUpdateFailed();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP response arrived, for example on
                // a timeout or a lost connection, so the body is logged only when it exists.
                if(error.networkResponse != null){
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }
                volleyCallback.userUpdateFailed();
            }
        };
        String requestUrl = Variable.SERVER_URL + Variable.CREATE_COMMENT_METHOD;
        // Uri.encode escapes spaces and reserved characters in the comment. A comment such as
        // "a&b" therefore stays a single comment value and does not start a new query parameter.
        requestUrl += "?api_key=" + user.getApikey() +
                "&platform=Android" +
                "&application_version=" + new Utils().getVersionName(context) +
                "&report_id=" + this.reportId +
                "&comment=" + Uri.encode(this.comment);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,requestUrl , listener, errorListener) {};
        App.getInstance().getRequestQueue().add(stringRequest);

    }
}
