/*
 * Logs a user in against the v2 server and reports either a parsed User or an ErrorResponse.
 * execute posts a JSON body that NetworkController builds from the username or email and the
 * password. A JSON reply is parsed by JSONParser.authenticate and passed to onUserAuthenticated.
 * On failure, the error listener turns either the server's error body or a local "not reachable"
 * code into an ErrorResponse for onUserAuthenticationFail.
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
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.User;

import org.json.JSONObject;

public class Authenticate {
    private Context context;
    /**
     * Holds whatever the caller passed as username, which may be an email address; it is passed
     * unchanged to getLoginParams.
     */
    String usernameOrEmail, password;
    VolleyCallback volleyCallback;
    public static String TAG = "Authenticate";

    public Authenticate(Context context, VolleyCallback callback, String username, String password) {
        this.context = context;
        this.volleyCallback = callback;
        this.password = password;
        this.usernameOrEmail = username;
    }

    public void execute() {
        // JsonObjectRequest calls this only for a 2xx reply whose body parses as JSON. A body that
        // does not parse goes to the error listener as a parse error.
        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "Response"+response.toString());

                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                User user = jsonParser.authenticate(response.toString(), serviceResponse);

                volleyCallback.onUserAuthenticated(user);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error :/: ");

                // A reply that has a body is parsed: the callback receives the server's error JSON
                // as an ErrorResponse. Without one, as on a timeout or with no connection, it
                // receives the "server not reachable" code and message.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));

                    JSONParser jsonParser = new JSONParser();
                    ErrorResponse errorResponse = jsonParser.getErrorResponse(new String(error.networkResponse.data));

                    volleyCallback.onUserAuthenticationFail(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message text comes from the code through ErrorCodes, which uses the
                    // context for the lookup.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onUserAuthenticationFail(errorResponse);
                }

            }
        };

        NetworkController networkController = new NetworkController();
        // The request has no getHeaders override, so unlike the other v2 calls here it sends no
        // session header.
        String url = networkController.getLoginUrl();
        JSONObject jsonObject = networkController.getLoginParams(context, this.usernameOrEmail, this.password);
        Log.d(TAG, "Url:"+url);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener)
        {
        };

        App.getInstance().getRequestQueue().add(postRequest);
    }

    public interface VolleyCallback{
        void onUserAuthenticated(User user);
        void onUserAuthenticationFail(ErrorResponse response);
    }
}
