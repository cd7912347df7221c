/*
 * Downloads the explanation lists for points and reputation and delivers both in one callback.
 * execute builds a GET URL from the points-reputations method with the API key, the platform and
 * the app version, then queues a StringRequest. On a response, the same body is parsed twice:
 * getPointsExplain fills one fresh list and getReputationsExplain fills another. After both calls
 * return, both lists go to updated with no check of their content. Only a Volley error calls
 * updateFailed.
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
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.CategoryItem;
import com.welvarix.trafik.model.User;

import java.util.ArrayList;

public class GetPointsReputationsExplain {
    public static String TAG = GetPointsReputationsExplain.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;

    public interface VolleyCallback {
        void updated(ArrayList<CategoryItem> pointsExplain, ArrayList<CategoryItem> reputationExplain);
        void updateFailed();
    }

    public GetPointsReputationsExplain(Context context, VolleyCallback volleyCallback, User user) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);
                JSONParser jsonParser = new JSONParser();
                ArrayList<CategoryItem> pointsExplain = new ArrayList<>();
                ArrayList<CategoryItem> reputationExplain = new ArrayList<>();
                // The lists are passed in to be filled, and any value these calls return is
                // ignored. Both lists must therefore exist before the calls, and each response
                // gets new ones.
                jsonParser.getPointsExplain(response, pointsExplain);
                jsonParser.getReputationsExplain(response, reputationExplain);
                volleyCallback.updated(pointsExplain, reputationExplain);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply came back, so the error body is
                // logged only when it exists.
                if(error.networkResponse != null){
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }
                volleyCallback.updateFailed();
            }
        };
        String requestUrl = Variable.SERVER_URL + Variable.GET_POINTS_REPUTATIONS_METHOD;
        requestUrl += "?api_key=" + user.getApikey() +
                "&platform=Android" +
                "&application_version=" + new Utils().getVersionName(context);

        // The empty anonymous subclass adds no behavior, so the request goes out with Volley's
        // default headers.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,requestUrl , listener, errorListener) {};
        App.getInstance().getRequestQueue().add(stringRequest);

    }
}
