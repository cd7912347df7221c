/*
 * Sends the device's notification, location, consent and push-token settings to the server as a
 * PUT. execute reads the notification radius and push token from preferences first. It then builds
 * a StringRequest whose form body is assembled in getParams and whose session header comes from
 * NetworkController. JSONParser.getServiceResponse judges the reply: true calls userUpdated and
 * false calls userUpdateFailed, so an HTTP success can still be reported as a failure. Volley
 * errors also end in userUpdateFailed.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.AuthFailureError;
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
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public class PostUpdateUserSetting {
    private Context context;
    VolleyCallback volleyCallback;
    /**
     * May be null; then no coordinates are sent.
     */
    Location location;
    public static String TAG = "PostUpdateUserSetting";

    public PostUpdateUserSetting(Context context, VolleyCallback callback, Location location) {
        this.context = context;
        this.volleyCallback = callback;
        this.location = location;
    }

    public void execute() {
        Response.Listener responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response);

                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                boolean success = jsonParser.getServiceResponse(response.toString(), serviceResponse);
                if(success)
                    volleyCallback.userUpdated();
                else
                    volleyCallback.userUpdateFailed();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or lost connection, which has no network response, fails too.
                if (error.networkResponse != null) {
                    Log.e(TAG, "Error: " + new String(error.networkResponse.data));
                }
                volleyCallback.userUpdateFailed();
            }
        };

        new UserController().getUser(context);
        CPreferenceManager preferences = new CPreferenceManager(context);
        // The radius and token are read once here and captured by getParams, so a preference
        // change made after execute is not sent with this request.
        int notificationRadius = preferences.getInt("isNotificationRadius");
        String fcmToken = preferences.getString(Variable.ATTR_FCM_TOKEN);

        Log.d(TAG, "URL");

        NetworkController networkController = new NetworkController();
        String url = networkController.getPutUserSettings();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.PUT, url, responseListener, errorListener) {
            // Each request carries the stored session, read when Volley sends it.
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android");
                params.put("application_version", new Utils().getVersionName(context));
                // With no location, both android_lat and android_lng are left out rather than sent
                // empty.
                if(location != null) {
                    params.put("android_lat", String.valueOf(location.getLatitude()));
                    params.put("android_lng", String.valueOf(location.getLongitude()));
                }
                params.put("android_notifications", String.valueOf(ValueUtil.isNotificationOn(context)));
                params.put("notification_radius", String.valueOf(notificationRadius));
                // A null or empty token leaves android_device_id out of the body.
                if(fcmToken != null && fcmToken.length() > 0)
                    params.put("android_device_id", fcmToken);
                params.put("is_privacy_intro_complete", String.valueOf(ValueUtil.isPrivacyIntroComplete(context)));
                params.put("is_location_consent", String.valueOf(ValueUtil.isLocationConsent(context)));
                params.put("is_analytics_consent", String.valueOf(ValueUtil.isAnalyticsConsent(context)));

                return params;
            }

        };

        App.getInstance().getRequestQueue().add(stringRequest);
    }

    public interface VolleyCallback{
        void userUpdated();
        void userUpdateFailed();
    }
}
