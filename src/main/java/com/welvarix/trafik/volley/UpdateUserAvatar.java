/*
 * Asks the server to set the user's avatar to a given id. execute puts the user's API key,
 * platform, app version and avatar id into a GET query string and queues the request on the shared
 * Volley queue. JSONParser.getServiceResponse checks the reply text, and its result picks
 * userUpdated or userUpdateFailed. A Volley error, such as a non-2xx status or no reply at all,
 * also gives userUpdateFailed.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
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

public class UpdateUserAvatar {
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    /**
     * Sent as its decimal text, so 12 becomes avatar_id=12.
     */
    int avatarId;
    public static String TAG = "UpdateUserAvatar";

    public UpdateUserAvatar(Context context, VolleyCallback callback, User user, int avatarId) {
        this.context = context;
        this.volleyCallback = callback;
        this.user = user;
        this.avatarId = avatarId;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);

                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                boolean success = jsonParser.getServiceResponse(response.toString(), serviceResponse);
                // An HTTP success is not enough: the parsed service response decides which
                // callback runs.
                if(success)
                    volleyCallback.userUpdated();
                else
                    volleyCallback.userUpdateFailed();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A body is logged only when an HTTP reply exists.
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                volleyCallback.userUpdateFailed();
            }
        };

        String url = Variable.SERVER_URL + Variable.UPDATE_USER_AVATAR_METHOD;
        // The user must be non-null here, as its API key is read when execute builds the URL.
        url = url+"?api_key="+user.getApikey()+"&platform=Android&application_version="+new Utils().getVersionName(context)+"&avatar_id="+avatarId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
        };

        App.getInstance().getRequestQueue().add(stringRequest);
    }

    public interface VolleyCallback{
        void userUpdated();
        void userUpdateFailed();
    }
}
