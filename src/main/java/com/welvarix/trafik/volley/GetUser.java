/*
 * Reloads the signed-in user's data from the v2 server and reports back through a callback.
 * execute queues a GET whose URL carries the platform and app version, while authentication
 * travels in a session header from NetworkController. The reply text is parsed into a User, which
 * is saved through UserController only if the user passed in is logged in. userUpdated runs in
 * both cases. A Volley error, such as a non-2xx status or no connection, ends in userUpdateFailed.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.User;

import java.util.HashMap;

public class GetUser {
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    public static String TAG = "GetUser";

    public GetUser(Context context, VolleyCallback callback, User user) {
        this.context = context;
        this.volleyCallback = callback;
        this.user = user;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);

                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                User parsedUser = jsonParser.authenticate(response.toString(), serviceResponse);

                // If the constructor's user is not logged in, the parsed user is dropped, yet the
                // caller still hears userUpdated.
                if(user.isLoggedIn())
                    new UserController().saveRRUser(parsedUser, context);

                volleyCallback.userUpdated();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                volleyCallback.userUpdateFailed();
            }
        };

        String url = Variable.SERVER_URL_V2 + Variable.GET_USER_METHOD;
        url = url+"?platform=Android&application_version="+new Utils().getVersionName(context);

        NetworkController networkController = new NetworkController();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            // Volley asks for headers when it sends the request, so the session header reflects
            // the stored session at that moment rather than when execute ran.
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(stringRequest);
    }

    public interface VolleyCallback{
        void userUpdated();
        void userUpdateFailed();
    }
}
