/*
 * Builds request URLs and request bodies for the app's server API. Every URL starts from
 * getBaseUrl, which switches to a mock server address while the app runs under test. Templated
 * URLs are filled with String.format using the platform name and the app version name, while the
 * other endpoints are plain concatenations. Body builders assemble JSONObjects or a string map
 * that carry platform and application version fields next to the request data. The JSON builders
 * print and swallow exceptions, so a partly built object is returned. API keys come from the user
 * loaded by UserController.
 */
package com.welvarix.trafik.controller.v2;

import android.content.Context;

import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.CheckboxField;
import com.welvarix.trafik.model.PasswordModel;
import com.welvarix.trafik.model.Photo;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.Survey;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkController {
    /**
     * Platform value used in formatted URLs and in some bodies; the report, bookmark and photo
     * builders send Variable.PLATFORM instead.
     */
    public static String PLATFORM = "Android";
    /**
     * Key names used by the builders that rely on these constants; the other builders write the
     * literal strings "platform" and "application_version".
     */
    public static String PLATFORM_KEY = "platform";
    public static String APPLICATION_VERSION_KEY = "application_version";
    public static String API_KEY = "api_key";


    /**
     * A new Utils is created on every call and is used for version name and version code lookups.
     */
    public Utils getUtils() {
        return new Utils();
    }

    /**
     * Reads the API key from the user that UserController loads for this context.
     */
    public String getAPIKey(Context context) {
        User user = new UserController().getUser(context);
        return user.getApikey();
    }

    /**
     * Under test the URL is the mock host, a colon, the mock port and a trailing slash. Otherwise
     * the configured V2 server URL is used unchanged.
     */
    public String getBaseUrl() {
        if(App.getInstance().isRunningTest()) {
            return Variable.MOCK_SERVER_URL_V2 + ":" + Variable.MOCK_SERVER_PORT + "/";
        }
        return Variable.SERVER_URL_V2;
    }

    /**
     * The template receives the platform first and the version name second, so its placeholders
     * must follow that order. The other two-argument URL getters use the same pattern.
     */
    public String getAppConfigurationUrl(Context context) {
        return String.format(getBaseUrl() + Variable.GET_APP_CONFIGURATION_V2_URL, PLATFORM, getUtils().getVersionName(context));

    }

    public String getNewsUrl(Context context) {
        return String.format(getBaseUrl() + Variable.GET_NEWS_URL, PLATFORM, getUtils().getVersionName(context));
    }

    /**
     * The raw API key goes into the Authorization header with no prefix added.
     */
    public HashMap<String, String> getSessionHeader(Context context){
        User user = new UserController().getUser(context);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization" , user.getApikey());
        return headers;
    }

    /**
     * These report-list URLs share the two-argument pattern and differ only in the template taken
     * from Variable.
     */
    public String getTrafficFlowCameraReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_TRAFFIC_FLOW_CAMERA_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getTrafficSpeedCameraReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_TRAFFIC_SPEED_CAMERA_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getRoadWorkReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_ROAD_WORK_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getTruckParkingReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_TRUCK_PARKING_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getRestAreaReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_REST_AREA_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getSurveyReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_SURVEY_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    public String getCommercialRestAreasReports(Context context){
        return String.format(getBaseUrl() + Variable.GET_COMMERCIAL_REST_AREAS_REPORTS, PLATFORM, getUtils().getVersionName(context));
    }

    /**
     * The report id is passed as the third format argument, after platform and version name.
     */
    public String getShowReportUrl(Context context, int reportId) {
        return String.format(getBaseUrl() + Variable.GET_REPORT_METHOD, PLATFORM, getUtils().getVersionName(context), reportId);
    }

    /**
     * The version code from Utils is passed as the third format argument.
     */
    public String getReports(Context context) {
        return String.format(getBaseUrl() + Variable.GET_REPORTS, PLATFORM, getUtils().getVersionName(context), getUtils().getVersionCode(context));
    }

    /**
     * The template is appended without formatting, so any placeholders in it would stay in the URL
     * as literal text.
     */
    public String getPutUserSettings(){
        return getBaseUrl() + Variable.UPDATE_USER_SETTINGS_V2_METHOD;
    }

    public String getPostDeleteAccount(){
        return getBaseUrl() + Variable.UPDATE_DELETE_ACCOUNT_V2_METHOD;
    }

    public String getPostCreateSurveyUrl(){
        return getBaseUrl() + Variable.CREATE_SURVEY_V2_METHOD;
    }

    /**
     * Same two-argument format as the report-list URLs.
     */
    public String getAvatarsUrl(Context context) {
        return String.format(getBaseUrl() + Variable.GET_AVATARS_METHOD, PLATFORM, getUtils().getVersionName(context));
    }

    public String getPostCreateReportUrl() {
        return getBaseUrl() + Variable.POST_REPORT_METHOD;
    }

    public String getLoginUrl() {
        return getBaseUrl() + Variable.LOGIN_METHOD;
    }
    public String getRegisterUrl(){
        return getBaseUrl() + Variable.POST_REGISTER_METHOD;
    }
    public String getPasswordUpdateUrl(){ return getBaseUrl() + Variable.POST_UPDATE_PASSWORD_METHOD;}
    public String getEditProfileUrl(){ return getBaseUrl() + Variable.PUT_UPDATE_ACCOUNT_METHOD;}
    public String getPostAddPhotoUrl(){
        return getBaseUrl() + Variable.POST_PHOTO_METHOD;
    }
    private String postAddPhoto;
    public String getPostCreateBookmarkLocationsUrl(){
        return getBaseUrl() + Variable.CREATE_BOOKMARK_LOCATIONS_METHOD;
    }
    /**
     * Bookmark, notification and report-count URLs use the same formatted two-argument pattern,
     * while create, update and delete bookmark endpoints are plain concatenations.
     */
    public String getBookmarkLocationsUrl(Context context){
        return String.format(getBaseUrl() + Variable.GET_BOOKMARK_LOCATIONS_METHOD, PLATFORM, getUtils().getVersionName(context));
    }
    public String getNotificationsUrl(Context context) { return String.format(getBaseUrl()+Variable.GET_USER_NOTIFICATIONS_METHOD,PLATFORM,getUtils().getVersionName(context)); }
    public String getReportsCountUrl(Context context) { return String.format(getBaseUrl()+Variable.GET_REPORTS_COUNT_METHOD,PLATFORM,getUtils().getVersionName(context)); }
    public String getPutBookmarkLocationsUrl(){
        return getBaseUrl() + Variable.UPDATE_BOOKMARK_LOCATIONS_METHOD;
    }
    public String getDeleteBookmarkLocationsUrl(){ return getBaseUrl() + Variable.DELETE_BOOKMARK_LOCATIONS_METHOD; }

    /**
     * Collects the ids of checked layers in list order into selected_layer_ids. With no checked
     * layer an empty array is sent.
     */
    public JSONObject getSelectLayerIdsParams(Context context , ArrayList<Layer> layers){
        JSONObject selectedLayers = new JSONObject();
        try{
            JSONArray layerArray = new JSONArray();
            for(Layer layer : layers){
                if(layer.isChecked()){
                    layerArray.put(layer.getId());
                }
            }
            selectedLayers.put("platform",PLATFORM);
            selectedLayers.put("application_version",getUtils().getVersionName(context));
            selectedLayers.put("selected_layer_ids",layerArray);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return selectedLayers;
    }

    /**
     * Both the old and the new password are placed in the body exactly as given.
     */
    public JSONObject getPasswordUpdateParams(Context context , PasswordModel passwordModel){
        JSONObject param = new JSONObject();
        try{
            param.put("platform",PLATFORM);
            param.put("application_version",getUtils().getVersionName(context));
            param.put("old_pass",passwordModel.getOldPassword());
            param.put("new_pass",passwordModel.getNewPassword());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Profile body: platform, version name, the new username and email.
     */
    public JSONObject getEditProfileParams(Context context , String userName , String email){
        JSONObject params = new JSONObject();
        try {
            params.put("platform",PLATFORM);
            params.put("application_version",getUtils().getVersionName(context));
            params.put("username",userName);
            params.put("email",email);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * Shares its name with the no-argument URL getter, but this overload builds the deletion body
     * that carries the password.
     */
    public  JSONObject getPostDeleteAccount(Context context , String password){
        JSONObject params = new JSONObject();
        try{
            params.put("platform", PLATFORM);
            params.put("application_version", getUtils().getVersionName(context));
            params.put("password",password);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * Login body: platform, version name, username and password; a JSONException leaves the fields
     * put so far.
     */
    public JSONObject getLoginParams(Context context , String userName , String password){
        JSONObject params = new JSONObject();
        try {
            params.put("platform",PLATFORM);
            params.put("application_version",getUtils().getVersionName(context));
            params.put("username",userName);
            params.put("password", password);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * Registration body: the same fields as the login body, plus email.
     */
    public JSONObject getRegisterParams(Context context , String userName, String emailId, String password){
        JSONObject params = new JSONObject();
        try {
            params.put("platform",PLATFORM);
            params.put("application_version",getUtils().getVersionName(context));
            params.put("username",userName);
            params.put("email",emailId);
            params.put("password",password);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }
    /**
     * Nests the survey under report, with coordinates and an optional address at that level and
     * the detail fields under survey_detail_attributes. Platform and version go at the top level,
     * next to report.
     */
    public JSONObject getCreateSurveyParams(Context context, Survey survey) {
        JSONObject params = new JSONObject();
        try{
            JSONObject reportObject = new JSONObject();
            reportObject.put("latitude",survey.getLat());
            reportObject.put("longitude",survey.getLng());
            if(survey.getAddress()!=null){
                reportObject.put("address",survey.getAddress());
            }
            JSONObject surveyDetailAttributesObject = new JSONObject();
            surveyDetailAttributesObject.put("company_code",survey.getCompanyCode());
            surveyDetailAttributesObject.put("user_email",survey.getEmail());
            // Enum fields are sent through name(), so renaming one of these constants changes the
            // value the server receives.
            surveyDetailAttributesObject.put("vehicle_type",survey.getVehicleType().name());
            surveyDetailAttributesObject.put("driving_type",survey.getDrivingType().name());
            surveyDetailAttributesObject.put("category",survey.getSurveyCategory().name());
            surveyDetailAttributesObject.put("space",survey.getSurveySpace().name());
            surveyDetailAttributesObject.put("is_short_term_trailer_parking",survey.isShortTermTrailer());
            surveyDetailAttributesObject.put("is_charging",survey.isCharging());
            surveyDetailAttributesObject.put("is_old",survey.isOld());
            surveyDetailAttributesObject.put("comment",survey.getComment());
            JSONArray facilityArray = new JSONArray();
            // Only facilities marked selected add their identifier to the array.
            for(BasicItem basicItem  : survey.getFacilities()){
                if(basicItem.isSelected()){
                    facilityArray.put(basicItem.getIdentifier());
                }
            }
            surveyDetailAttributesObject.put("facilities",facilityArray);
            reportObject.put("survey_detail_attributes",surveyDetailAttributesObject);
            params.put("report",reportObject);
            params.put("platform",PLATFORM);
            params.put("application_version",getUtils().getVersionName(context));
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }
    /**
     * Uses the key constants and Variable.PLATFORM, sends the version code alongside the name, and
     * turns ids and coordinates into strings with String.valueOf.
     */
    public JSONObject getCreateReportParams(Context context, SubmitReport submitReport) {
        JSONObject params = new JSONObject();
        try{
            params.put(PLATFORM_KEY, Variable.PLATFORM);
            params.put(APPLICATION_VERSION_KEY, getUtils().getVersionName(context));
            params.put("version_code", String.valueOf(getUtils().getAppVersionCode()));

            params.put("layer_id", String.valueOf(submitReport.getLayer().getId()));
            params.put("field_group_id", String.valueOf(submitReport.getSubLayer().getId()));
            params.put("latitude",String.valueOf(submitReport.getLat()));
            params.put("longitude",String.valueOf(submitReport.getLng()));
            // Address and description are left out when null or empty.
            if(submitReport.getAddress()!=null && submitReport.getAddress().length()>0)
                params.put("address", submitReport.getAddress());
            if(submitReport.getDescription()!=null && submitReport.getDescription().length()>0)
                params.put("description", submitReport.getDescription());
            // Every checkbox field is added regardless of its value. The unit input field is
            // appended only for measurement reports where a value was entered.
            JSONArray jsonArray = new JSONArray();
            for(int i=0; i<submitReport.getCheckboxFields().size(); i++) {
                CheckboxField checkboxField = submitReport.getCheckboxFields().get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(checkboxField.getId()));
                jsonObject.put("name", String.valueOf(checkboxField.getName()));
                jsonObject.put("value", checkboxField.getValue());
                jsonObject.put("group_id", checkboxField.getGroupId());
                jsonArray.put(jsonObject);
            }
            if(submitReport.isMeasurement() && submitReport.getUnitInputField().isValueEntered()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(submitReport.getUnitInputField().getId()));
                jsonObject.put("name", String.valueOf(submitReport.getUnitInputField().getName()));
                jsonObject.put("value", String.valueOf(submitReport.getUnitInputField().getValue()));
                jsonObject.put("group_id", submitReport.getUnitInputField().getGroupId());
                jsonArray.put(jsonObject);
            }
            params.put("fields", jsonArray);
            // Only the photo count is sent here. getAddPhotoParams builds the parameters that pair
            // a single photo with a report id.
            params.put("expected_photos_count",submitReport.getPhotos().size());
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return params;
    }
    /**
     * Each bookmark is sent with its uuid and coordinates; description and address are added only
     * when non-null. This builder catches any Exception, not only JSONException.
     */
    public JSONObject getCreateBookmarkLocationsParams(Context context , ArrayList<BookmarkLocation> bookmarkLocations){
        JSONObject params = new JSONObject();
        try {
            params.put(PLATFORM_KEY,Variable.PLATFORM);
            params.put(APPLICATION_VERSION_KEY,getUtils().getVersionName(context));
            JSONArray locationArray = new JSONArray();
            for(int i=0 ; i<bookmarkLocations.size() ; i++) {
                BookmarkLocation bookmarkLocation = bookmarkLocations.get(i);
                JSONObject locationObject = new JSONObject();
                locationObject.put("uuid", bookmarkLocation.getUuid());
                locationObject.put("latitude", bookmarkLocation.getLatitude());
                locationObject.put("longitude", bookmarkLocation.getLongitude());
                if(bookmarkLocation.getDescription()!=null)
                    locationObject.put("description", bookmarkLocation.getDescription());
                if(bookmarkLocation.getAddress()!=null)
                    locationObject.put("address", bookmarkLocation.getAddress());
                locationArray.put(locationObject);
            }
            params.put("bookmark_locations",locationArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }
    
    /**
     * Bookmarks to delete are identified by getBookmarkLocationId rather than by uuid, and no
     * other bookmark fields are sent.
     */
    public JSONObject getDeleteBookmarkLocationsParams(Context context , ArrayList<BookmarkLocation> bookmarkLocations){
        JSONObject params = new JSONObject();
        try {
            params.put(PLATFORM_KEY,Variable.PLATFORM);
            params.put(APPLICATION_VERSION_KEY,getUtils().getVersionName(context));
            JSONArray locationArray = new JSONArray();
            for(int i=0 ; i<bookmarkLocations.size() ; i++) {
                BookmarkLocation bookmarkLocation = bookmarkLocations.get(i);
                JSONObject locationObject = new JSONObject();
                locationObject.put("id", bookmarkLocation.getBookmarkLocationId());
                locationArray.put(locationObject);
            }
            params.put("bookmark_locations",locationArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }

    /**
     * Returns a flat string map rather than JSON, pairing the photo's id with the report id
     * converted to a string.
     */
    public HashMap<String,String> getAddPhotoParams(Context context , int reportId , Photo photo) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put(PLATFORM_KEY, Variable.PLATFORM);
        params.put(APPLICATION_VERSION_KEY, getUtils().getVersionName(context));
        params.put("report_id",String.valueOf(reportId));
        params.put("photo_id",photo.getPhotoId());
        return params;
    }

}
