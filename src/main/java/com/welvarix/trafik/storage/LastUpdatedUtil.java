/*
 * Decides when each kind of cached data should be fetched again by keeping, per kind, the time of
 * its last update in shared preferences as whole seconds since the epoch. Each isTimeFor… check
 * compares the current time with the stored time against a fixed interval from Variable. The
 * matching setTimeFor… records the current time, so the check returns false until that interval
 * has passed again. Zeroing a stored time, through reset or resetTimeForAppConfigurationUpdate,
 * makes the next check return true.
 */
package com.welvarix.trafik.storage;

import android.content.Context;

import com.welvarix.trafik.misc.Variable;

public class LastUpdatedUtil {

    public static String TAG = "LastUpdatedUtil";

    /**
     * Preference keys, each holding a timestamp in seconds written by setTime.
     */
    public static String LAST_UPDATE_APP_CONFIGURATION = "lastUpdateAppConfiguration";

    public static String LAST_UPDATED_USER_REPORTS = "lastUpdatedUserReports";

    public static String LAST_POI_REPORTS = "lastPOIReports";
    public static String LAST_TRAFFIC_FLOW_CAMERA = "lastTrafficFlowCamera";
    public static String LAST_TRAFFIC_SPEED_CAMERA = "lastTrafficSpeedCamera";
    public static String LAST_REST_AREA_REPORTS = "lastRestAreaReports";
    public static String LAST_TRUCK_PARKING_REPORTS = "lastTruckParkingReports";
    public static String LAST_ROAD_WORK_REPORTS = "lastRoadWorkReports";
    public static String LAST_UPDATE_PROFILE = "lastUpdateProfile";

    public static boolean isTimeForAppConfigurationUpdate(Context context) {

        CPreferenceManager pm = new CPreferenceManager(context);

        long previousTime = pm.getLong(LAST_UPDATE_APP_CONFIGURATION);

        long currentTime = getCurrentTime();

        // True only when strictly more than the interval has passed. With a stored 0 the
        // difference is the whole epoch time and the check passes, while a stored time ahead of
        // the clock gives a negative difference and the check fails.
        if (Variable.FIVE_MINUTES_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;

    }

    public static void setTimeForAppConfigurationUpdate(Context context) {
        setTime(context, LAST_UPDATE_APP_CONFIGURATION);
    }

    public static void resetTimeForAppConfigurationUpdate(Context context) {
        setTime(context, LAST_UPDATE_APP_CONFIGURATION, 0);
    }

    /**
     * Uses a one-day interval. The other checks differ only in key and interval: seven days for
     * both camera kinds and rest areas, two days for truck parking and road work.
     */
    public static boolean isTimeForPOIReportsUpdate(Context context) {
        long previousTime = getTime(context, LAST_POI_REPORTS);

        long currentTime = getCurrentTime();

        if (Variable.ONE_DAY_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForPOIReportsUpdate(Context context) {
        setTime(context, LAST_POI_REPORTS);
    }

    public static boolean isTimeForTrafficFlowCameraUpdate(Context context) {
        long previousTime = getTime(context, LAST_TRAFFIC_FLOW_CAMERA);

        long currentTime = getCurrentTime();

        if (Variable.SEVEN_DAYS_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForTrafficFlowCameraUpdate(Context context) {
        setTime(context, LAST_TRAFFIC_FLOW_CAMERA);
    }

    public static boolean isTimeForTrafficSpeedCameraUpdate(Context context) {
        long previousTime = getTime(context, LAST_TRAFFIC_SPEED_CAMERA);

        long currentTime = getCurrentTime();

        if (Variable.SEVEN_DAYS_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForTrafficSpeedCameraUpdate(Context context) {
        setTime(context, LAST_TRAFFIC_SPEED_CAMERA);
    }

    public static boolean isTimeForRestAreaUpdate(Context context) {
        long previousTime = getTime(context, LAST_REST_AREA_REPORTS);

        long currentTime = getCurrentTime();

        if (Variable.SEVEN_DAYS_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForRestAreaUpdate(Context context) {
        setTime(context, LAST_REST_AREA_REPORTS);
    }

    public static boolean isTimeForTruckParkingUpdate(Context context) {
        long previousTime = getTime(context, LAST_TRUCK_PARKING_REPORTS);

        long currentTime = getCurrentTime();

        if (Variable.TWO_DAYS_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForTruckParkingUpdate(Context context) {
        setTime(context, LAST_TRUCK_PARKING_REPORTS);
    }

    public static boolean isTimeForRoadWorkUpdate(Context context) {
        long previousTime = getTime(context, LAST_ROAD_WORK_REPORTS);

        long currentTime = getCurrentTime();

        if (Variable.TWO_DAYS_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }

    public static void setTimeForRoadWorkUpdate(Context context) {
        setTime(context, LAST_ROAD_WORK_REPORTS);
    }

    private static void setTime(Context context, String constant) {
        CPreferenceManager pm = new CPreferenceManager(context);

        // Dividing by 1000 matches getCurrentTime, so stored and current values share a unit.
        // Integer division truncates, so 125,999 ms is stored as 125.
        pm.setLong(constant, System.currentTimeMillis() / 1000);
    }

    /**
     * Writes a caller-given value. The callers here pass only 0, to force the next check to pass.
     */
    private static void setTime(Context context, String constant, long time) {
        CPreferenceManager pm = new CPreferenceManager(context);

        pm.setLong(constant, time);
    }


    private static long getTime(Context context, String constant) {
        CPreferenceManager pm = new CPreferenceManager(context);

        // A key never written reads as 0, so the first check for each kind returns true.
        return pm.getLong(constant);
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Zeroes all eight keys that have a check, so every isTimeFor… method returns true on its next
     * call.
     */
    public static void reset(Context context) {
        setTime(context, LAST_UPDATE_APP_CONFIGURATION, 0);
        setTime(context, LAST_POI_REPORTS, 0);
        setTime(context, LAST_TRAFFIC_FLOW_CAMERA, 0);
        setTime(context, LAST_TRAFFIC_SPEED_CAMERA, 0);
        setTime(context, LAST_REST_AREA_REPORTS, 0);
        setTime(context, LAST_TRUCK_PARKING_REPORTS, 0);
        setTime(context, LAST_ROAD_WORK_REPORTS, 0);
        setTime(context, LAST_UPDATED_USER_REPORTS, 0);
    }

    public static void setTimeForUserReports(Context context) {
        setTime(context, LAST_UPDATED_USER_REPORTS);
    }

    public static boolean isTimeForUserReports(Context context) {
        long previousTime = getTime(context, LAST_UPDATED_USER_REPORTS);

        long currentTime = getCurrentTime();

        // User reports share the five-minute interval with the app configuration.
        if (Variable.FIVE_MINUTES_IN_SECONDS < currentTime - previousTime) {
            return true;
        }

        return false;
    }
}
