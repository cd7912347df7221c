package com.welvarix.trafik.misc;

/**
 * Server addresses, request paths, Intent/preference keys and request codes. The bases end with
 * "/" and the paths have no leading "/". Templates are filled with String.format: two %s take
 * (platform, version name); GET_REPORT_METHOD and GET_REPORTS take a third value.
 */
public class Variable {

    // The server runs on this machine; the system property trafik.port moves it to another port.
    public static final int MOCK_SERVER_PORT = Integer.getInteger("trafik.port", 18080);
    public static final String SERVER = "http://localhost:" + MOCK_SERVER_PORT + "/";
    /**
     * Both API bases share the same host and port and differ only in their path, so changing the
     * port moves both.
     */
    public static final String SERVER_URL = SERVER + "api/v1/";
    public static final String SERVER_URL_V2 = SERVER + "api/v2/";
    // Test runs use MOCK_SERVER_URL_V2 + ":" + MOCK_SERVER_PORT + "/" as the v2 base.
    public static final String MOCK_SERVER_URL_V2 = "http://localhost";

    /**
     * Always the first format argument of the templates below.
     */
    public static final String PLATFORM = "Android";

    // v1 and v2
    public static final String LOGIN_METHOD = "users/login";
    /**
     * Shared paths are the same relative string in both APIs; the base they are joined to
     * (SERVER_URL or SERVER_URL_V2) chooses the version.
     */
    public static final String POST_REPORT_METHOD = "reports/create";
    public static final String POST_PHOTO_METHOD = "reports/photos";
    public static final String GET_REPORTS_COUNT_METHOD = "reports/count?platform=%s&application_version=%s";

    // v2
    public static final String POST_REGISTER_METHOD = "users/register";
    public static final String GET_USER_METHOD = "users/me";
    public static final String POST_UPDATE_PASSWORD_METHOD = "users/password";
    public static final String PUT_UPDATE_ACCOUNT_METHOD = "users/account";
    public static final String UPDATE_DELETE_ACCOUNT_V2_METHOD = "users/delete_account";
    public static final String UPDATE_USER_SETTINGS_V2_METHOD = "users/settings";
    /**
     * The values are inserted without URL encoding, so a name containing '&', '=' or a space would
     * change the query string.
     */
    public static final String GET_USER_NOTIFICATIONS_METHOD = "users/notifications?platform=%s&application_version=%s";
    public static final String GET_AVATARS_METHOD = "avatars?platform=%s&application_version=%s";
    public static final String GET_APP_CONFIGURATION_V2_URL = "app_configuration?platform=%s&application_version=%s";
    public static final String GET_NEWS_URL = "news?platform=%s&application_version=%s";
    /**
     * The third value goes into version_code.
     */
    public static final String GET_REPORTS = "reports?platform=%s&application_version=%s&version_code=%s";
    /**
     * The third value becomes report_id; %s also accepts a number, so 17 gives "report_id=17".
     */
    public static final String GET_REPORT_METHOD = "reports/show?platform=%s&application_version=%s&report_id=%s";
    public static final String GET_TRAFFIC_FLOW_CAMERA_REPORTS = "reports/traffic_flow_cameras?platform=%s&application_version=%s";
    public static final String GET_TRAFFIC_SPEED_CAMERA_REPORTS = "reports/traffic_speed_cameras?platform=%s&application_version=%s";
    public static final String GET_ROAD_WORK_REPORTS = "reports/road_works?platform=%s&application_version=%s";
    public static final String GET_TRUCK_PARKING_REPORTS = "reports/truck_parkings?platform=%s&application_version=%s";
    public static final String GET_REST_AREA_REPORTS = "reports/rest_areas?platform=%s&application_version=%s";
    public static final String GET_SURVEY_REPORTS = "reports/surveys?platform=%s&application_version=%s";
    public static final String GET_COMMERCIAL_REST_AREAS_REPORTS = "reports/commercial_rest_areas?platform=%s&application_version=%s";
    public static final String CREATE_SURVEY_V2_METHOD = "surveys/create";
    public static final String GET_BOOKMARK_LOCATIONS_METHOD = "bookmark_locations?platform=%s&application_version=%s";
    public static final String CREATE_BOOKMARK_LOCATIONS_METHOD = "bookmark_locations/create";
    public static final String UPDATE_BOOKMARK_LOCATIONS_METHOD = "bookmark_locations/update";
    public static final String DELETE_BOOKMARK_LOCATIONS_METHOD = "bookmark_locations/delete";

    // v1
    public static final String GET_REPORTS_METHOD = "reports";
    public static final String GET_PROFILE_REPORTS_METHOD = "reports/user";
    public static final String GET_ROAD_CONDITIONS_METHOD = "reports/road_conditions";
    public static final String POST_DELETE_REPORT_METHOD = "reports/delete";
    public static final String CREATE_COMMENT_METHOD = "comments/create";
    public static final String CREATE_VOTE_METHOD = "votes/create";
    public static final String GET_POINTS_REPUTATIONS_METHOD = "users/points_reputations";
    public static final String UPDATE_USER_AVATAR_METHOD = "users/avatar";
    /**
     * This is the same path as UPDATE_USER_SETTINGS_V2_METHOD; only the base makes the two differ.
     */
    public static final String UPDATE_USER_SETTINGS_METHOD = "users/settings";
    public static final String GET_USER_QUICK_REPORTS_METHOD = "users/quick_reports";
    public static final String UPDATE_USER_QUICK_REPORTS_METHOD = "users/quick_reports/update";
    public static final String POST_ADD_ROAD_REPORTER_ACCOUNT_METHOD = "users/road_reporter/add";
    public static final String POST_REMOVE_ROAD_REPORTER_ACCOUNT_METHOD = "users/road_reporter/remove";

    /**
     * The static images sit at the server root, not under the api/v1/ or api/v2/ bases.
     */
    public static final String EMPTY_AVATAR_URL = SERVER + "static/avatars/empty.png";
    public static final String TRAFIKVERKET_AVATAR_URL = SERVER + "static/avatars/trafikverket.png";
    public static final int TRAFIKVERKET_USER_ID = 1;

    // Intent extra and preference keys. ReportDetailActivity reads the literal "reportId".
    public static final String ATTR_REPORT_ID = "reportId";
    public static final String ATTR_FCM_TOKEN = "fcmToken";
    public static final String ATTR_IS_LOGOUT = "isLogout";
    public static final String ATTR_SURVEY = "survey";

    // Request codes
    public static final int GET_LOGOUT_USER = 3001;
    public static final int GET_SURVEY_UPDATED_USER = 3002;
    public static final int RESULT_QUICK_ACTION = 3003;

    /**
     * These are seconds, not milliseconds: 5×60=300, 86400 per day, 2×86400=172800 and
     * 7×86400=604800. Multiply by 1000 before comparing with System.currentTimeMillis.
     */
    public static final long FIVE_MINUTES_IN_SECONDS = 300;
    public static final long ONE_DAY_IN_SECONDS = 86400;
    public static final long TWO_DAYS_IN_SECONDS = 172800;
    public static final long SEVEN_DAYS_IN_SECONDS = 604800;
}
