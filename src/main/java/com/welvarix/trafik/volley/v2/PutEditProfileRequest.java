/*
 * Updates the user's username and email with a JSON PUT and passes the outcome to VolleyCallback.
 * execute wires the listeners, then takes the edit-profile URL, a body built from both values and
 * the session headers from a new NetworkController, and queues the request on App's shared queue.
 * A failure becomes an ErrorResponse, either parsed from the server's reply or built locally.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.ErrorCodes;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.ErrorResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class PutEditProfileRequest {

    public static String TAG = PutEditProfileRequest.class.getSimpleName();

    public interface VolleyCallback {
        void onEditProfileUpdated();
        void onEditProfileFailed(ErrorResponse errorResponse);
    }


    private Context context;
    VolleyCallback volleyCallback;
    /**
     * Both values go into one body, built together by getEditProfileParams.
     */
    String username;
    String email;

    public PutEditProfileRequest(Context context, VolleyCallback volleyCallback, String username, String email) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.username = username;
        this.email = email;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply body is ignored: any success counts as updated, and the new values are
                // not read back from it.
                volleyCallback.onEditProfileUpdated();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server body is parsed into an ErrorResponse when a network response exists.
                // Without one, the failure carries the "server not reachable" code and message.
                if (error.networkResponse != null) {
                    // Only networkResponse is checked, not its data, before the body is decoded
                    // with the platform default charset.
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));

                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));

                    volleyCallback.onEditProfileFailed(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message text is resolved from the code with the Context given to the
                    // constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onEditProfileFailed(errorResponse);
                }
            }
        };

        // Declared final so the anonymous request can reach it from getHeaders.
        final NetworkController networkController = new NetworkController();

        String editProfileUrl = networkController.getEditProfileUrl();
        JSONObject editProfileParams = networkController.getEditProfileParams(context, username, email);

        Log.d(TAG, "URL");

        // A PUT request whose getHeaders override supplies the session header on each send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, editProfileUrl, editProfileParams, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Queued on App's shared RequestQueue, and the listeners fire when Volley completes it.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
