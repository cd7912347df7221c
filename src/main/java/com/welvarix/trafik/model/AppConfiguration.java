/*
 * Holds app configuration as a Realm object whose stored part is a list of identifier/value
 * settings, with layers and an availability flag kept only in memory. The feature checks scan the
 * settings for one identifier: the value "ALL" turns the feature on for everyone, and "ADMIN"
 * turns it on only when the given user is an admin. The numeric lookups return the first matching
 * value that parses as an int and fall back to 0, which isUpdateAvailable then reads as "no
 * update".
 */
package com.welvarix.trafik.model;

import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.Setting;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class AppConfiguration extends RealmObject {

    /**
     * Also used as the primary-key value, so every instance built with the default constructor
     * shares this one key.
     */
    public static String TAG = "AppConfiguration";

    @PrimaryKey
    private String id;
    @Ignore
    private ArrayList<Layer> layers;

    @Ignore
    private boolean isAvailable;

    private RealmList<Setting> settings;

    public AppConfiguration() {
        setId(TAG);
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public void setLayers(ArrayList<Layer> layers) {
        this.layers = layers;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public RealmList<Setting> getSettings() {
        return settings;
    }

    public void setSettings(RealmList<Setting> settings) {
        this.settings = settings;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /* Helper methods */

    public boolean isShowRoadConditions(User user){
        if(settings == null){
            return false;
        }
        for (Setting setting: settings) {
            if((setting.getIdentifier().equals("ROAD_CONDITION_VIEW") && setting.getValue().equals("ALL")) || (user.isAdmin() && setting.getIdentifier().equals("ROAD_CONDITION_VIEW") && setting.getValue().equals("ADMIN"))){
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isShowRoadConditions, applied to the SA_SURVEY identifier.
     */
    public boolean isShowSASurvey(User user){
        if(settings == null){
            return false;
        }
        for (Setting setting: settings) {
            if((setting.getIdentifier().equals("SA_SURVEY") && setting.getValue().equals("ALL")) || (user.isAdmin() && setting.getIdentifier().equals("SA_SURVEY") && setting.getValue().equals("ADMIN"))){
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isShowRoadConditions, applied to the ANDROID_NEWS identifier.
     */
    public boolean isNewsFuncAvailable(User user){
        if(settings == null){
            return false;
        }
        for (Setting setting: settings) {
            if((setting.getIdentifier().equals("ANDROID_NEWS") && setting.getValue().equals("ALL")) || (user.isAdmin() && setting.getIdentifier().equals("ANDROID_NEWS") && setting.getValue().equals("ADMIN"))){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first ANDROID_CURRENT_VERSION value that parses as an int. If settings is null,
     * or no matching value parses, it returns 0.
     */
    public int getLatestAndroidVersionCode(){
        if(settings == null){
            return 0;
        }
        for (Setting setting: settings) {
            if(setting.getIdentifier().equals("ANDROID_CURRENT_VERSION")){
                try {
                    return Integer.parseInt(setting.getValue());
                }catch (Exception e){
                    continue;
                }
            }
        }
        return 0;
    }

    /**
     * Works like getLatestAndroidVersionCode but reads ANDROID_LATEST_NEWS_ID, with 0 when it is
     * absent or does not parse.
     */
    public int getLatestNewsId(){
        if(settings == null){
            return 0;
        }
        for (Setting setting: settings) {
            if(setting.getIdentifier().equals("ANDROID_LATEST_NEWS_ID")){
                try {
                    return Integer.parseInt(setting.getValue());
                }catch (Exception e){
                    continue;
                }
            }
        }
        return 0;
    }

    /**
     * A stored value of 80 gives true; 75, or 0 from a missing or unparsable value, gives false.
     */
    public boolean isUpdateAvailable(){
        int latestAndroid = getLatestAndroidVersionCode();
        // 75 is the version code of this build
        return latestAndroid != 0 && latestAndroid > 75;
    }
}
