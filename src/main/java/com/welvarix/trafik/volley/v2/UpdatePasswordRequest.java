/*
 * Changes the user's password with a JSON PUT built from a PasswordModel and reports the outcome
 * through VolleyCallback. execute wires the listeners, takes the URL, the body and the session
 * headers from a new NetworkController, and queues the request on App's shared queue. A failure
 * reaches the caller as an ErrorResponse.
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
import com.welvarix.trafik.model.PasswordModel;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdatePasswordRequest {

    public static String TAG = UpdatePasswordRequest.class.getSimpleName();

    public interface VolleyCallback {
        void onPasswordUpdated();
        void onPasswordUpdateFailed(ErrorResponse errorResponse);
    }


    private Context context;
    VolleyCallback volleyCallback;
    /**
     * The PasswordModel is read only when execute builds the body, so changes made before that
     * call are sent.
     */
    PasswordModel passwordModel;

    public UpdatePasswordRequest(Context context, VolleyCallback volleyCallback, PasswordModel passwordModel) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.passwordModel = passwordModel;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                // The reply body is ignored, and any success counts as updated.
                volleyCallback.onPasswordUpdated();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's error is passed on when a network response exists. Without one, as
                // on a timeout, the failure carries the "server not reachable" code and message.
                if(error.networkResponse != null) {
                    // Only networkResponse is tested before its data is decoded with the platform
                    // default charset.
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));
                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));
                    volleyCallback.onPasswordUpdateFailed(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message is resolved from the code with the Context given to the
                    // constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onPasswordUpdateFailed(errorResponse);
                }
            }
        };

        final NetworkController networkController = new NetworkController();

        String url = networkController.getPasswordUpdateUrl();
        // The body is built from the PasswordModel and context when execute runs.
        JSONObject params = networkController.getPasswordUpdateParams(context, passwordModel);

        // Only the literal text URL is logged, neither the address nor the body holding the
        // passwords.
        Log.d(TAG, "URL");

        // A PUT whose getHeaders override adds the session header on each send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, params, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Queued on App's shared RequestQueue, and the callback fires when Volley finishes the
        // request.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }

}
