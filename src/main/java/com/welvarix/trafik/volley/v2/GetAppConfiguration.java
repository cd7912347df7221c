/*
 * Downloads the app configuration from the v2 server and stores it when the server marks it
 * available. execute queues a GET with the session header, using a URL that NetworkController
 * builds from the context. GsonHelper converts a JSON reply to an AppConfiguration. If isAvailable
 * is true, the update time is recorded through LastUpdatedUtil and the configuration is applied
 * through AppConfigurationController. The caller then hears onGetAppConfiguration whether or not
 * anything was stored, and onFailedAppConfiguration on any Volley error.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.GsonHelper;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.storage.LastUpdatedUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAppConfiguration {
    public static String TAG = "GetAppConfiguration";
    private Context context;
    VolleyCallback volleyCallback;

    public GetAppConfiguration(Context context, VolleyCallback volleyCallback) {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }

    public void execute()
    {
        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "Response: " + response.toString());
                GsonHelper helper = new GsonHelper();
                AppConfiguration configuration = helper.handleGetAppConfiguration(response);
                // When the configuration is not available, neither the timestamp nor the stored
                // configuration changes, so the previously recorded update time stays in place.
                if(configuration.isAvailable()) {
                    LastUpdatedUtil.setTimeForAppConfigurationUpdate(context);
                    new AppConfigurationController().updateAppConfiguration(configuration);
                }
                // Called for both available and unavailable configurations, so callers cannot tell
                // them apart from this callback alone.
                volleyCallback.onGetAppConfiguration();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }

                volleyCallback.onFailedAppConfiguration();
            }
        };

        NetworkController networkController = new NetworkController();
        String appConfigurationUrl = networkController.getAppConfigurationUrl(context);
        Log.d(TAG, "URL: "+appConfigurationUrl);

        // A null body means the GET sends no request content.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, appConfigurationUrl, null, responseListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        App.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    public interface VolleyCallback{
        void onGetAppConfiguration();
        void onFailedAppConfiguration();
    }

}
