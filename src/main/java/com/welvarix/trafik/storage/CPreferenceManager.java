/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by strings, plus
 * a current map position stored as two floats. Each call looks up the preferences for the held
 * context again. Each setter writes with commit, so the value is on disk when the call returns.
 * Getters return a fixed default when the key is absent.
 */
package com.welvarix.trafik.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

public class CPreferenceManager {

    /**
     * Used only to reach the default preferences, so every instance for this app reads and writes
     * the same file.
     */
    private Context context;

    public CPreferenceManager(Context context) {
        this.context = context;
    }

    public void setString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns null when the key was never stored.
        return sp.getString(key, null);
    }

    public void setInt(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // An absent key and a stored 0 both read as 0.
        return sp.getInt(key, 0);
    }


    public void setLong(String key, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getLong(key, 0);
    }


    public void setBoolean(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        return sp.getBoolean(key, defaultValue);
    }


    public void setCurrentLatLng(LatLng latLng) {
        // A null position is ignored, and the previously stored one stays.
        if (latLng == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Coordinates are narrowed to float, which keeps about seven significant digits. For
        // example, 59.32932351 comes back as roughly 59.329323.
        editor.putFloat("cLatitude", (float) latLng.latitude);
        editor.putFloat("cLongitude", (float) latLng.longitude);
        editor.commit();
    }

    public LatLng getCurrentLatLng() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        float lat = sp.getFloat("cLatitude", 0F);
        float lng = sp.getFloat("cLongitude", 0F);

        // Latitude 0 is read as "nothing stored", so a saved position exactly on the equator also
        // returns null.
        if (lat == 0) {
            return null;
        }

        return new LatLng(lat, lng);

    }

}
