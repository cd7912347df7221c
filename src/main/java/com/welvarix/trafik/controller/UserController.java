/*
 * Saves the signed-in user and related settings in a key-value preference store through
 * CPreferenceManager and ValueUtil, and rebuilds a User from the same keys. The public string
 * constants are the keys shared by writer and reader, so changing one's value leaves data saved
 * under the old key unread. saveUser writes the full profile; saveRRUser writes only the
 * auto-status, points, level and consent fields. setLogout reads the user back, clears the login
 * flag and saves it again. Survey details, the last read news id and the notification flag each
 * have their own save method.
 */
package com.welvarix.trafik.controller;

import android.content.Context;
import android.util.Log;

import com.welvarix.trafik.model.ReputationLevel;
import com.welvarix.trafik.model.Survey;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.LastUpdatedUtil;
import com.welvarix.trafik.storage.ValueUtil;

public class UserController {

    public static String TAG = "UserController";
    public static String USERID = "userId";
    public static String COMPANYID = "companyId";
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String USERNAME_OR_EMAIL = "usernameOrEmail";
    public static String EMAIL = "email";
    public static String APIKEY = "apiKey";
    public static String LEVEL = "level";
    public static String NAME = "name";
    public static String PHONE = "phone";
    public static String RR_EMAIL = "rr_email";
    public static String RR_ID = "rr_id";
    public static String RR_STATUS = "rr_status";
    public static String COUNT_REPORTS = "count_reports";
    public static String POINTS = "points";
    public static String COUNT_PHOTOS = "count_photos";
    public static String IS_LOGGED_IN = "isLoggedIn";
    public static String IS_RR_AUTO_STATUS = "isRrAutoStatus";
    public static String IS_RR_AUTO_STATUS_BY_PHONE = "isRrAutoStatusByPhone";
    /**
     * This and the next two keys store strings that differ from the constant names, starting with
     * "isRrAuto". The stored value, not the constant name, is what the preference file holds.
     */
    public static String RR_AUTO_ROAD_REPORTER_ID = "isRrAutoRoadReporterId";
    public static String RR_AUTO_EMAIL = "isRrAutoEmail";
    public static String RR_AUTO_PHONE = "isRrAutoPhone";
    public static String AVATAR_LINK = "avatarLink";
    public static String SURVEY_EMAIL = "surveyEmail";
    public static String SURVEY_COMPANY_CODE = "surveyCompanyCode";
    /**
     * The survey vehicle and driving types use plain keys with no survey prefix.
     */
    public static String SURVEY_VEHICLE_TYPE = "vehicleType";
    public static String SURVEY_DRIVING_TYPE = "drivingType";
    public static String SURVEY_IS_AGREED = "isAgreed";
    public static String SURVEY_IS_SKIP_INTRO = "isSkipIntro";
    public static String LAST_READ_NEWS_ID = "lastReadNewsId";
    public static String IS_NOTIFICATION_ON = "isNotificationOn";
    public static String IS_ADMIN = "isAdmin";

    /**
     * Writes each profile field under its key, then the consent flags through ValueUtil. It
     * returns true whatever the store did. LAST_READ_NEWS_ID and the survey keys are not written
     * here.
     */
    public boolean saveUser(User user, Context context) {

        CPreferenceManager prefManager = new CPreferenceManager(context);
        prefManager.setInt(USERID, user.getUserId());
        prefManager.setInt(COMPANYID, user.getCompanyId());
        prefManager.setString(USERNAME, user.getUsername());
        prefManager.setString(PASSWORD, user.getPassword());
        prefManager.setString(USERNAME_OR_EMAIL, user.getUsernameOrEmail());
        prefManager.setString(EMAIL, user.getEmail());
        prefManager.setString(APIKEY, user.getApikey());
        prefManager.setString(NAME, user.getName());
        prefManager.setString(PHONE, user.getPhone());

        prefManager.setString(RR_EMAIL, user.getRrEmail());
        prefManager.setString(RR_ID, user.getRrId());
        prefManager.setInt(RR_STATUS, user.getRrStatus());
        prefManager.setInt(COUNT_REPORTS, user.getCountReports());
        prefManager.setInt(COUNT_PHOTOS, user.getCountPhotos());

        prefManager.setBoolean(IS_LOGGED_IN, user.isLoggedIn());
        prefManager.setBoolean(IS_RR_AUTO_STATUS, user.isRrAutoStatus());
        prefManager.setBoolean(IS_RR_AUTO_STATUS_BY_PHONE, user.isRrAutoStatusByPhone());
        prefManager.setInt(RR_AUTO_ROAD_REPORTER_ID, user.getRrAutoRoadReporterId());
        prefManager.setString(RR_AUTO_EMAIL, user.getRrAutoEmail());
        prefManager.setString(RR_AUTO_PHONE, user.getRrAutoPhone());

        prefManager.setInt(POINTS, user.getPoints());
        ReputationLevel level = user.getReputationLevel();
        // Stores the enum constant's name so getUser can turn it back with valueOf. A null level
        // throws here.
        prefManager.setString(LEVEL, level.name());

        prefManager.setString(AVATAR_LINK, user.getAvatarLink());
        prefManager.setBoolean(IS_ADMIN, user.isAdmin());

        // These three flags go through ValueUtil instead of prefManager, and getUser never loads
        // them back into the User.
        ValueUtil.setPrivacyIntroComplete(context, user.isPrivacyIntroComplete());
        ValueUtil.setLocationConsent(context, user.isLocationConsent());
        ValueUtil.setAnalyticsConsent(context, user.isAnalyticsConsent());
        prefManager.setBoolean(IS_NOTIFICATION_ON, user.isNotificationOn());

        return true;
    }

    /**
     * Builds a fresh User from the stored keys. Keys that were never written come back as
     * CPreferenceManager's defaults. Only the two auto-status booleans pass an explicit false.
     */
    public User getUser(Context context) {

        User user = new User();

        CPreferenceManager prefManager = new CPreferenceManager(context);
        user.setLoggedIn(prefManager.getBoolean(IS_LOGGED_IN));
        user.setUserId(prefManager.getInt(USERID));
        user.setCompanyId(prefManager.getInt(COMPANYID));
        user.setUsername(prefManager.getString(USERNAME));
        user.setPassword(prefManager.getString(PASSWORD));
        user.setUsernameOrEmail(prefManager.getString(USERNAME_OR_EMAIL));
        user.setName(prefManager.getString(NAME));
        user.setEmail(prefManager.getString(EMAIL));
        user.setApikey(prefManager.getString(APIKEY));
        user.setPhone(prefManager.getString(PHONE));
        user.setRrId(prefManager.getString(RR_ID));
        user.setRrEmail(prefManager.getString(RR_EMAIL));
        user.setRrStatus(prefManager.getInt(RR_STATUS));

        user.setCountReports(prefManager.getInt(COUNT_REPORTS));
        user.setCountPhotos(prefManager.getInt(COUNT_PHOTOS));

        // The two-argument getBoolean makes false the value when nothing was stored for these
        // keys.
        user.setRrAutoStatus(prefManager.getBoolean(IS_RR_AUTO_STATUS, false));
        user.setRrAutoStatusByPhone(prefManager.getBoolean(IS_RR_AUTO_STATUS_BY_PHONE, false));
        user.setRrAutoRoadReporterId(prefManager.getInt(RR_AUTO_ROAD_REPORTER_ID));
        user.setRrAutoEmail(prefManager.getString(RR_AUTO_EMAIL));
        user.setRrAutoPhone(prefManager.getString(RR_AUTO_PHONE));

        user.setPoints(prefManager.getInt(POINTS));
        user.setAvatarLink(prefManager.getString(AVATAR_LINK));
        user.setAdmin(prefManager.getBoolean(IS_ADMIN));

        // valueOf throws for null and for any string that is not a ReputationLevel constant.
        // Catching Exception covers both, so an unsaved or unknown level becomes NONE.
        String levelString = prefManager.getString(LEVEL);
        try {
            user.setReputationLevel(ReputationLevel.valueOf(levelString));
        } catch (Exception e) {
            user.setReputationLevel(ReputationLevel.NONE);
        }

        user.setLastReadNewsId(prefManager.getInt(LAST_READ_NEWS_ID));
        user.setNotificationOn(prefManager.getBoolean(IS_NOTIFICATION_ON));

        return user;
    }

    /**
     * Updates only the auto-status fields, points, level and the three ValueUtil consent flags.
     * Login state, identity and counters keep their stored values. The level must be non-null
     * because its name() is stored.
     */
    public void saveRRUser(User user, Context context) {
        CPreferenceManager prefManager = new CPreferenceManager(context);
        prefManager.setBoolean(IS_RR_AUTO_STATUS, user.isRrAutoStatus());
        prefManager.setBoolean(IS_RR_AUTO_STATUS_BY_PHONE, user.isRrAutoStatusByPhone());
        prefManager.setInt(RR_AUTO_ROAD_REPORTER_ID, user.getRrAutoRoadReporterId());
        prefManager.setString(RR_AUTO_EMAIL, user.getRrAutoEmail());
        prefManager.setString(RR_AUTO_PHONE, user.getRrAutoPhone());

        prefManager.setInt(POINTS, user.getPoints());
        ReputationLevel level = user.getReputationLevel();
        prefManager.setString(LEVEL, level.name());

        ValueUtil.setPrivacyIntroComplete(context, user.isPrivacyIntroComplete());
        ValueUtil.setLocationConsent(context, user.isLocationConsent());
        ValueUtil.setAnalyticsConsent(context, user.isAnalyticsConsent());
    }

    /**
     * Static, so it needs no instance. It resets the LastUpdatedUtil timestamps and turns off the
     * survey and consent flags in ValueUtil, but leaves every key written by saveUser as stored.
     */
    public static void setReset(Context context) {

        LastUpdatedUtil.reset(context);
        LastUpdatedUtil.resetTimeForAppConfigurationUpdate(context);
        ValueUtil.setSurveyButtonHidden(context, false);
        ValueUtil.setSurveyIsSkipIntro(context, false);
        ValueUtil.setLocationConsent(context, false);
        ValueUtil.setAnalyticsConsent(context, false);
    }

    /**
     * Stores the enum names of vehicle and driving type, so both must be non-null.
     * getUserSurveyInformation passes these names back to the Survey setters as strings.
     */
    public void saveUserSurveyInformation(Context context, Survey survey) {
        CPreferenceManager prefManager = new CPreferenceManager(context);
        prefManager.setString(SURVEY_EMAIL, survey.getEmail());
        prefManager.setString(SURVEY_COMPANY_CODE, survey.getCompanyCode());
        prefManager.setString(SURVEY_VEHICLE_TYPE, survey.getVehicleType().name());
        prefManager.setString(SURVEY_DRIVING_TYPE, survey.getDrivingType().name());
        prefManager.setBoolean(SURVEY_IS_AGREED, survey.isAgreed());
        prefManager.setBoolean(SURVEY_IS_SKIP_INTRO, survey.isSkipIntro());
    }

    /**
     * The only writer of LAST_READ_NEWS_ID here; getUser reads it back with setLastReadNewsId.
     */
    public void saveLastReadNewsId(Context context, int lastReadNewsId) {
        CPreferenceManager prefManager = new CPreferenceManager(context);
        prefManager.setInt(LAST_READ_NEWS_ID, lastReadNewsId);
    }

    /**
     * Fills the caller's Survey in place instead of returning one. The log lines call name() on
     * both types, so they throw if the setters left either type null.
     */
    public void getUserSurveyInformation(Context context, Survey survey) {
        CPreferenceManager prefManager = new CPreferenceManager(context);
        survey.setEmail(prefManager.getString(SURVEY_EMAIL));
        survey.setCompanyCode(prefManager.getString(SURVEY_COMPANY_CODE));
        survey.setVehicleType(prefManager.getString(SURVEY_VEHICLE_TYPE));
        survey.setDrivingType(prefManager.getString(SURVEY_DRIVING_TYPE));
        survey.setAgreed(prefManager.getBoolean(SURVEY_IS_AGREED));
        survey.setSkipIntro(prefManager.getBoolean(SURVEY_IS_SKIP_INTRO));

        Log.d(TAG, "Survey: " + survey.getVehicleType().name());
        Log.d(TAG, "Survey: " + survey.getDrivingType().name());
    }

    /**
     * Round-trips through getUser and saveUser, changing only the login flag. saveUser also
     * rewrites the ValueUtil consent flags with the values the rebuilt User holds, because getUser
     * does not load them.
     */
    public void setLogout(Context context) {
        UserController userController = new UserController();
        User user = userController.getUser(context);
        user.setLoggedIn(false);
        userController.saveUser(user, context);
    }

    /**
     * Writes only the notification flag, under the same key that saveUser and getUser use.
     */
    public void setNotifications(Context context, boolean isNotificationOn) {
        CPreferenceManager prefManager = new CPreferenceManager(context);
        prefManager.setBoolean(IS_NOTIFICATION_ON, isNotificationOn);
    }
}
