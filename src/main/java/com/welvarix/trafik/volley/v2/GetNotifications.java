/*
 * Fetches notifications with an authenticated GET and returns them as UserNotification objects
 * through VolleyCallback. The success listener turns the JSON object back into a string for
 * JSONParser.getNotifications, which also receives a fresh ServiceResponse. The error listener
 * logs any server body and reports failure with a new ErrorResponse. Requests go onto App's shared
 * request queue.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.UserNotification;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetNotifications
{
    private Context context;
    public static String TAG = GetNotifications.class.getSimpleName();
    VolleyCallback volleyCallback;
    public GetNotifications(Context context, VolleyCallback volleyCallback)
    {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }

    public void execute()
    {
        Response.Listener<JSONObject> volleyResponseListener = (response)->
        {
            Log.d(TAG, "" +  response );
            JSONParser jsonParser = new JSONParser();
            ServiceResponse serviceResponse = new ServiceResponse();
            // The JSON is turned back into text because this parser method takes a string. The
            // parsed list goes to the caller with no further checks.
            ArrayList<UserNotification> notifications = jsonParser.getNotifications(response.toString(),  serviceResponse);
            volleyCallback.onGetNotificationsSuccess(notifications);
        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
            // Without an HTTP response, as on a timeout, there is no body to log, and the failure
            // callback below still runs.
            if (error.networkResponse != null)
            {
                String body = new String(error.networkResponse.data);
                Log.d(TAG, "Error: " + body);
            }

            // The callback gets an ErrorResponse built here, not anything taken from the Volley
            // error or the server body.
            volleyCallback.onGetNotificationsFailed(new ErrorResponse());
        };


        NetworkController networkController = new NetworkController();
        String url = networkController.getNotificationsUrl(context);
        // The body argument is null because this is a GET. Session headers come from getHeaders,
        // which Volley calls when it dispatches the request.
        JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.GET, url, null, volleyResponseListener, volleyErrorListener){
            @Override
            public HashMap<String, String> getHeaders()
            {
                return networkController.getSessionHeader(context);
            }
        };
        App.getInstance().getRequestQueue().add(volleyRequest);
    }



    public interface VolleyCallback
    {
        void onGetNotificationsSuccess(ArrayList<UserNotification> notifications);
        void onGetNotificationsFailed(ErrorResponse errorResponse);
    }
}
