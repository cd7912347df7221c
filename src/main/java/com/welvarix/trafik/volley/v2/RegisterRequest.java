/*
 * Sends username, email and password as a JSON POST on App's shared request queue and reports
 * success or an ErrorResponse through VolleyCallback. execute wires both listeners before getting
 * the URL and the body from a new NetworkController. Unlike the other requests in this package, it
 * has no getHeaders override, so no session header from NetworkController is attached.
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

import org.json.JSONObject;

/**
 * Registers a new user account.
 */

public class RegisterRequest {

    public static String TAG = RegisterRequest.class.getSimpleName();

    /**
     * onUserRegisterFail receives the error parsed from the server body, or the "server not
     * reachable" code and message when there is no response or body.
     */
    public interface VolleyCallback {
        void onUserRegistered();

        void onUserRegisterFail(ErrorResponse errorResponse);
    }

    /**
     * These values are held until execute passes them, together with context, to
     * getRegisterParams.
     */
    VolleyCallback volleyCallback;
    String password;
    String username;
    String email;
    private Context context;

    public RegisterRequest(Context context, VolleyCallback volleyCallback, String username, String email, String password) {
        this.context = context;
        this.volleyCallback = volleyCallback;

        this.password = password;
        this.username = username;
        this.email = email;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is logged but not parsed, so onUserRegistered gets no data from it.
                Log.d(TAG, "Response" + response.toString());

                volleyCallback.onUserRegistered();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error :/: ");
                // Both the response and its body are checked before parsing. A timeout or lost
                // connection fails with the "server not reachable" code and message.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));


                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));

                    volleyCallback.onUserRegisterFail(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message is resolved from the code with the Context given to the
                    // constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onUserRegisterFail(errorResponse);
                }
            }
        };


        final NetworkController networkController = new NetworkController();

        String url = networkController.getRegisterUrl();
        // The body is built from context and the three values when execute runs.
        JSONObject params = networkController.getRegisterParams(context, username, email, password);


        // The full URL is logged, while the body that holds the password is not.
        Log.d(TAG, "Url:" + url);

        // An empty anonymous subclass: without a getHeaders override, the request goes out with
        // Volley's default headers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, successListener, errorListener) {

        };

        // Queued on the shared queue, and the callbacks fire when Volley completes the request.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }
}
