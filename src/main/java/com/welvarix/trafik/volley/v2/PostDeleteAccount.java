/*
 * Asks the server to delete the user's account with a JSON POST whose body NetworkController
 * builds from the given password. execute wires a success listener that ignores the reply body and
 * an error listener that builds an ErrorResponse. It then takes the URL, the body and the session
 * headers from a new NetworkController and queues the request on App's shared queue.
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

public class PostDeleteAccount {

    public static String TAG = PostDeleteAccount.class.getSimpleName();

    public interface VolleyCallback {
        void onUserDeleteSuccess();
        void onUserDeleteFail (ErrorResponse errorResponse);
    }

    private Context context;
    VolleyCallback volleyCallback;
    /**
     * The password is held in the object until execute builds the body from it.
     */
    String password;


    public PostDeleteAccount(Context context, VolleyCallback volleyCallback, String password) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.password = password;
    }

    public void execute() {
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                // Any success reply counts as deleted, and its JSON is not inspected.
                volleyCallback.onUserDeleteSuccess();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's error is passed on when a network response exists. Without one, as
                // on a timeout, the failure carries the "server not reachable" code and message.
                if(error.networkResponse != null) {
                    // This branch tests only networkResponse, while the report and photo requests
                    // also test its data.
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));

                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));

                    volleyCallback.onUserDeleteFail(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message text comes from ErrorCodes, using the Context given to the
                    // constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onUserDeleteFail(errorResponse);
                }
            }
        };

        final NetworkController networkController = new NetworkController();

        // Two getPostDeleteAccount overloads are used here: the one with no arguments gives the
        // URL, and the one taking context and password gives the JSON body.
        String url = networkController.getPostDeleteAccount();
        JSONObject params = networkController.getPostDeleteAccount(context, password);

        Log.d(TAG, "URL");

        // A POST whose getHeaders override supplies the session header on each send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Queued on App's shared RequestQueue, and the callback fires when Volley finishes.
        App.getInstance().getRequestQueue().add(jsonObjectRequest);

    }

}
