package com.welvarix.trafik.misc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.welvarix.trafik.App;
import com.welvarix.trafik.storage.CPreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App version, validation, unit, time and permission helpers. The version getters are instance
 * methods (callers create a Utils); the rest are static.
 */
public class Utils {

    public static String TAG = "Utils";

    /**
     * Server timestamps: ISO-8601 with or without milliseconds and zone, or "yyyy-MM-dd HH:mm:ss".
     * A timestamp without a zone is read as UTC.
     */
    private static final String[] TIMESTAMP_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    private static final String PERMISSION_ASKED_PREFIX = "permissionAsked_";

    public Utils() {

    }

    public String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    public int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    public int getAppVersionCode() {
        return getVersionCode(App.getInstance());
    }

    private PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int dipToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns epoch milliseconds, or 0 when the text is null or in no known format.
     */
    public static long getTimestampToTime(String timestamp) {
        if (timestamp == null) {
            return 0;
        }
        for (String pattern : TIMESTAMP_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(timestamp).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        Log.e(TAG, "Unknown timestamp: " + timestamp);
        return 0;
    }

    /**
     * The date part of a server timestamp in the device's medium date format. Text in no known
     * format is returned as it is.
     */
    public static String getDateFromTimeStamp(String timestamp) {
        long time = getTimestampToTime(timestamp);
        if (time == 0) {
            return timestamp;
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters, digits, '_', '.' and '-' only. The minimum length is checked by the callers.
     */
    public static boolean isValidUsername(String username) {
        return username != null && username.matches("[\\p{L}\\p{N}_.\\-]+");
    }

    public static boolean isPermissionGranted(Context context, Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale flag is false both before the first request and after "don't ask again"; the
     * flag recorded by setPermission tells the two apart.
     */
    public static boolean isPermissionBlocked(Context context, Activity activity, String permission) {
        return !isPermissionGranted(context, activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && isPermission(context, permission);
    }

    /**
     * Records that the permission has been requested at least once.
     */
    public static void setPermission(Context context, String permission) {
        new CPreferenceManager(context).setBoolean(PERMISSION_ASKED_PREFIX + permission, true);
    }

    public static boolean isPermission(Context context, String permission) {
        return new CPreferenceManager(context).getBoolean(PERMISSION_ASKED_PREFIX + permission);
    }
}
