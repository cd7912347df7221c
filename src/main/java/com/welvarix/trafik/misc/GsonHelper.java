/*
 * Turns JSON service responses into model objects through one shared Gson instance and logs the
 * size of each result for debugging. The configuration and report parsers deserialize the whole
 * object. The bookmark and news parsers first pull a named array out of the response, then
 * deserialize only that array into a typed list. Each call is independent and needs no prior setup
 * beyond constructing the helper.
 */
package com.welvarix.trafik.misc;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.News;
import com.welvarix.trafik.model.Reports;
import com.welvarix.trafik.model.v2.BookmarkLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonHelper {
    public static String TAG = "GsonHelper";

    /**
     * Built once per helper with default settings; a Gson instance is thread-safe, so one helper
     * can serve repeated calls.
     */
    Gson gson = new GsonBuilder().create();

    public GsonHelper() {
    }

    public AppConfiguration handleGetAppConfiguration(JSONObject jsonObject) {
        AppConfiguration appConfiguration = gson.fromJson(jsonObject.toString(), AppConfiguration.class);
        // The available flag is set only when at least one layer came back; an empty layer list
        // leaves the flag untouched.
        if (appConfiguration.getLayers().size() > 0) {
            appConfiguration.setAvailable(true);
        }

        if (appConfiguration.getSettings() != null) {
            Log.d(TAG, "Size-Settings: " + appConfiguration.getSettings().size());
        } else {
            Log.d(TAG, "Size-Settings: " + "null");
        }

        return appConfiguration;
    }
    
    public ArrayList<BookmarkLocation> handleGetBookmarkLocations(JSONObject jsonObject) {
        ArrayList<BookmarkLocation> bookmarkLocations = new ArrayList<>();

        // If the response has no "bookmark_locations" array, getJSONArray throws, the stack trace
        // is printed and the empty list created above is returned instead of null.
        try {
            JSONArray bookmarkLocationJsonArr = jsonObject.getJSONArray("bookmark_locations");
            bookmarkLocations = gson.fromJson(bookmarkLocationJsonArr.toString(), new TypeToken<ArrayList<BookmarkLocation>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bookmarkLocations != null) {
            Log.d(TAG, "bookmarkLocations size: " + bookmarkLocations.size());
        } else {
            Log.d(TAG, "Size-Settings: " + "null");
        }

        return bookmarkLocations;
    }

    public ArrayList<News> handleGetNews(JSONObject jsonObject) {
        ArrayList<News> newsList = new ArrayList<>();

        // Same fallback as for bookmarks: a missing "news" key yields the empty list created
        // above.
        try {
            JSONArray newsArr = jsonObject.getJSONArray("news");
            newsList = gson.fromJson(newsArr.toString(), new TypeToken<ArrayList<News>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (newsList != null) {
            Log.d(TAG, "news size: " + newsList.size());
        } else {
            Log.d(TAG, "Size-News: " + "null");
        }

        return newsList;
    }

    public Reports handleReports(JSONObject jsonObject) {
        Reports reports = gson.fromJson(jsonObject.toString(), Reports.class);

        Log.d(TAG, reports.getReports().size() + " reports found ");

        return reports;

    }



}//end class
