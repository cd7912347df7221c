/*
 * Gives named boolean switches for map layers, the survey button, the privacy intro, and the
 * user's consents and notification choice. Each is stored in the default shared preferences under
 * a key string held in a public static field. Every accessor builds a fresh CPreferenceManager for
 * the given context and reads or writes one key, so values set here are visible to any code
 * reading the same key, such as the messaging service reading IS_NOTIFICATION_ON. A key that was
 * never written reads as false.
 */
package com.welvarix.trafik.storage;

import android.content.Context;

import com.welvarix.trafik.controller.UserController;

public class ValueUtil {

    public static String TAG = "ValueUtil";

    /**
     * These strings are the stored preference names. Changing one loses the values already saved
     * under the old name.
     */
    public static String IS_SURVEY_BUTTON_HIDDEN = "isSurveyButtonHidden";
    public static String IS_TRAFIKVERKET_REST_AREAS_HIDDEN = "isTrafikverketRestAreasHidden";
    public static String IS_USER_REST_AREAS_HIDDEN = "isUserRestAreasHidden";
    public static String IS_COMMERCIAL_RESTAREAS_HIDDEN = "isCommercialRestareasHidden";
    public static String IS_TRAFIKVERKET_TRUCK_PARKING_HIDDEN = "isTrafikverketTruckParkingHidden";
    public static String IS_PRIVACY_INTRO_COMPLETE = "isPrivacyIntroComplete";
    public static String IS_ANALYTICS_CONSENT = "isAnalyticsConsent";
    public static String IS_NOTIFICATION_ON = "isNotificationOn";
    public static String IS_LOCATION_CONSENT = "isLocationConsent";


    public static boolean isSurveyButtonHidden(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_SURVEY_BUTTON_HIDDEN);
    }

    public static void setSurveyButtonHidden(Context context, boolean isHidden) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_SURVEY_BUTTON_HIDDEN, isHidden);
    }

    /**
     * Writes a key defined in UserController rather than here, and this class has no getter for
     * it.
     */
    public static void setSurveyIsSkipIntro(Context context, boolean isSkipIntro) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(UserController.SURVEY_IS_SKIP_INTRO, isSkipIntro);
    }

    public static boolean isTrafikverketRestAreasHidden(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_TRAFIKVERKET_REST_AREAS_HIDDEN);
    }

    public static void setTrafikverketRestAreasHidden(Context context, boolean isHidden) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_TRAFIKVERKET_REST_AREAS_HIDDEN, isHidden);
    }


    public static boolean isUserRestAreasHidden(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_USER_REST_AREAS_HIDDEN);
    }

    public static boolean isCommercialRestareasHidden(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_COMMERCIAL_RESTAREAS_HIDDEN);
    }

    public static void setUserRestAreasHidden(Context context, boolean isHidden) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_USER_REST_AREAS_HIDDEN, isHidden);
    }


    public static boolean isTrafikverketTruckParkingHidden(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_TRAFIKVERKET_TRUCK_PARKING_HIDDEN);
    }

    public static void setTrafikverketTruckParkingHidden(Context context, boolean isHidden) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_TRAFIKVERKET_TRUCK_PARKING_HIDDEN, isHidden);
    }

    public static void setCommercialRestareasHidden(Context context, boolean isHidden) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_COMMERCIAL_RESTAREAS_HIDDEN, isHidden);
    }

    public static boolean isPrivacyIntroComplete(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        // Passing false matches the one-argument getBoolean default, so the result is the same
        // either way.
        return pm.getBoolean(IS_PRIVACY_INTRO_COMPLETE, false);
    }

    public static void setPrivacyIntroComplete(Context context, boolean isComplete) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_PRIVACY_INTRO_COMPLETE, isComplete);
    }

    public static boolean isLocationConsent(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        return pm.getBoolean(IS_LOCATION_CONSENT, false);
    }

    public static void setLocationConsent(Context context, boolean isLocationConsent) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_LOCATION_CONSENT, isLocationConsent);
    }


    public static boolean isAnalyticsConsent(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        // Consent reads as false until setAnalyticsConsent stores true, so a fresh install starts
        // without analytics consent.
        return pm.getBoolean(IS_ANALYTICS_CONSENT);
    }

    public static void setAnalyticsConsent(Context context, boolean isAnalyticsConsent) {
        CPreferenceManager pm = new CPreferenceManager(context);
        pm.setBoolean(IS_ANALYTICS_CONSENT, isAnalyticsConsent);
    }

    public static boolean isNotificationOn(Context context) {
        CPreferenceManager pm = new CPreferenceManager(context);
        // LiveTrafikFirebaseMessagingService reads this key directly and picks its "default" or
        // "low" channel from it.
        return pm.getBoolean(IS_NOTIFICATION_ON);
    }

    public static void setNotificationOn(Context context, boolean isNotificationOn) {
        CPreferenceManager pm = new CPreferenceManager(context);
        // Written with commit, so a message handled right after this call sees the new value.
        pm.setBoolean(IS_NOTIFICATION_ON, isNotificationOn);
    }
}
