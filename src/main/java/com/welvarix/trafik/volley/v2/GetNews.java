/*
 * Loads the news list with an authenticated GET and returns it to the caller as News objects
 * through VolleyCallback. On success, GsonHelper turns the JSON object into the list. On failure,
 * the server body is logged when one exists and onFailedNews is called. The request goes straight
 * onto App's shared request queue, not through addRequestQueueWithPolicy.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.GsonHelper;
import com.welvarix.trafik.model.News;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetNews
{
    private Context context;
    VolleyCallback volleyCallback;
    public static String TAG = GetNews.class.getSimpleName();
    public GetNews(Context context, VolleyCallback volleyCallback)
    {
        this.context = context;
        this.volleyCallback = volleyCallback;
    }


    public void execute()
    {
        Response.Listener<JSONObject> volleyResponseListener = (response)->
        {
            Log.d(TAG, "Response: " + response.toString());
            GsonHelper gsonHelper = new GsonHelper();
            // Whatever list GsonHelper returns, including an empty one, is passed to the caller
            // unchanged and counts as a success.
            ArrayList<News> newsList = gsonHelper.handleGetNews(response);
            volleyCallback.onGetNews(newsList);
        };

        Response.ErrorListener volleyErrorListener = (error)->
        {
            // networkResponse is null when no HTTP response arrived, for example on a timeout or a
            // lost connection, so the body is logged only when the server actually answered.
            if (error.networkResponse != null)
            {
                // new String(byte[]) decodes with the platform default charset.
                String body = new String(error.networkResponse.data);
                Log.d(TAG, "Error: " + body);
            }
            volleyCallback.onFailedNews();
        };


        NetworkController networkController = new NetworkController();
        String url = networkController.getNewsUrl(context);
        Log.d(TAG, "URL: " + url);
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
        void onGetNews(ArrayList<News> newsList);
        void onFailedNews();
    }

}
