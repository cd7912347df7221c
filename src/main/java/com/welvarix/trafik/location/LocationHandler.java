/*
 * Wraps the Play services fused location client for one-shot or repeating fixes, device-settings
 * checks and the fine-location runtime permission flow. Every method shares one LocationRequest
 * and mutates it: priority, update count and intervals carry over to later calls. While a request
 * runs, isOnGoingRequest makes further calls only add their code to requestCodes, and the running
 * callback reports to all collected codes at once. stopLocationUpdates resets the flag and codes
 * and detaches the callback, and onDestroy calls it. Settings resolution and permission prompts
 * use the Activity kept by the Activity constructor.
 */
package com.welvarix.trafik.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.welvarix.trafik.misc.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;


public class LocationHandler {
    public static String TAG = "LocationHandler";

    /**
     * The application context when built from an Activity; the Activity itself is only held
     * weakly, in weakActivity.
     */
    private Context context;
    /**
     * Null with the Context constructor. UI-facing methods return early once the referent is
     * cleared or finishing.
     */
    private final WeakReference<Activity> weakActivity;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Callback of the running request, kept so stopLocationUpdates can remove it; it is not
     * cleared after removal.
     */
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Codes of every caller waiting on the running request, without duplicates. This same list
     * object is handed to the callbacks, and stopLocationUpdates later clears it.
     */
    private ArrayList<Integer> requestCodes;
    private boolean isOnGoingRequest;

    public LocationHandler(Activity activity) {
        weakActivity = new WeakReference<>(activity);
        context = activity.getApplicationContext();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        setLocationRequest();
        requestCodes = new ArrayList<>();
    }

    public LocationHandler(Context context) {
        this.context = context;
        weakActivity = null;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        setLocationRequest();
        requestCodes = new ArrayList<>();
    }

    /**
     * Starts a single-fix request only when none is running; otherwise it just records
     * requestCode, and this call's priority and callback go unused. For example, calls with 7001
     * and then 7002 before the fix arrives get one fix, delivered to the first callback with
     * [7001, 7002].
     */
    @SuppressLint("MissingPermission")
    public void getLocationOnce(final int priority, final Integer requestCode, final LocationRequestCallback callback) {

        LocationCallback newCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // A null result or an empty location list both count as failure. Otherwise the
                // newest fix, getLastLocation, is reported.
                if (result == null) {
                    Log.e(TAG, "Location not found");
                    callback.onFailedRequest(requestCodes, "Location not found");
                } else if (result.getLocations().size() > 0) {
                    callback.onLocationResult(requestCodes, result.getLastLocation());
                } else {
                    Log.e(TAG, "Location not found");
                    callback.onFailedRequest(requestCodes, "Location not found");
                }

                // Runs after the callback, so the callback still sees the collected codes before
                // the list is cleared and the request is detached.
                stopLocationUpdates();
            }
        };

        if (!isOnGoingRequest) {
            isOnGoingRequest = true;
            // Only the callback of the running request is kept, so that stopLocationUpdates
            // removes the one the client holds.
            locationCallback = newCallback;

            if (!requestCodes.contains(requestCode)) {
                requestCodes.add(requestCode);
            }

            // Single-shot: the client stops after one fix. getLocationUpdates lifts the limit on
            // the shared request again.
            locationRequest.setNumUpdates(1);
            locationRequest.setPriority(priority);

            // Results are delivered on the main thread through the main looper.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());


        } else {

            // ask again
            if (!requestCodes.contains(requestCode)) {
                requestCodes.add(requestCode);
            }
        }
    }

    /**
     * Repeating counterpart of getLocationOnce. Its callback never stops the request, so fixes
     * keep arriving until stopLocationUpdates is called.
     */
    @SuppressLint("MissingPermission")
    public void getLocationUpdates(final int priority, final int requestCode, final LocationRequestCallback callback) {

        LocationCallback newCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) {
                    callback.onFailedRequest(requestCodes, "Location not found");
                } else if (result.getLocations().size() > 0) {
                    callback.onLocationResult(requestCodes, result.getLastLocation());

                } else {
                    Log.e(TAG, "Location not found");
                    callback.onFailedRequest(requestCodes, "Location not found");
                }
            }
        };

        if (!isOnGoingRequest) {
            isOnGoingRequest = true;
            // Only the callback of the running request is kept, so that stopLocationUpdates
            // removes the one the client holds.
            locationCallback = newCallback;

            if (!requestCodes.contains(requestCode)) {
                requestCodes.add(requestCode);
            }
            locationRequest.setPriority(priority);
            // Undoes the limit of 1 left by getLocationOnce. The 5 s interval and 3 s fastest
            // interval stay on the shared request for later one-shot calls.
            locationRequest.setNumUpdates(Integer.MAX_VALUE);
            locationRequest.setInterval(5 * 1000);
            locationRequest.setFastestInterval(3 * 1000);

            // Unlike getLocationOnce, no looper is passed here.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {

            // ask again
            if (!requestCodes.contains(requestCode)) {
                requestCodes.add(requestCode);
            }
        }
    }

    /**
     * Shared defaults from both constructors: results may be batched for up to 10 s, at balanced
     * priority.
     */
    private void setLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setMaxWaitTime(1000 * 10);
        locationRequest.setPriority(PriorityCode.REGULAR);
    }

    public void onDestroy() {
        stopLocationUpdates();
    }

    /**
     * Can run when nothing was ever requested, because removal is skipped while locationCallback
     * is null.
     */
    public void stopLocationUpdates() {
        isOnGoingRequest = false;
        requestCodes.clear();
        if (fusedLocationProviderClient != null && locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            Log.d(TAG, "Stopping location updates");
        }
    }

    /**
     * Checks the device location settings against the shared request at the given priority, and
     * leaves that priority on it. A resolvable failure opens the system dialog, whose outcome
     * returns to the Activity under requestCode. Other failures and a failed dialog launch are
     * ignored.
     */
    public void verifyDeviceSettings(int priority, final int requestCode) {
        final Activity activity = weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (locationRequest != null) {
            locationRequest.setPriority(priority);
        }

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(TAG, "onSuccess: Location");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(activity, requestCode);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });

    }

    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPermissionDenied() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns true only when the permission is missing, no rationale is due, and the Utils check,
     * set by Utils.setPermission before each prompt, passes. The rationale flag alone is false
     * both before the first request and after further prompts are blocked. Without a live Activity
     * it returns false.
     */
    public boolean isPermissionBlocked() {
        Activity activity = weakActivity == null ? null : weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        return !isPermissionGranted() && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) && Utils.isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Prompts only on API 23 and later, where fine location is a runtime permission. The answer
     * arrives in the Activity's permission result, which isLocationPermissionGranted can read.
     */
    public void requestPermission(int requestCode) {
        Activity activity = weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPermissionRequest(requestCode);
        }
    }

    /**
     * Same as requestPermission(int), but the prompt and its result belong to the fragment.
     */
    public void requestPermission(Fragment fragment, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPermissionRequest(fragment, requestCode);
        }
    }

    private void startPermissionRequest(int requestCode) {
        Activity activity = weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Records via Utils that a prompt was made, which isPermissionBlocked later relies on.
        Utils.setPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    private void startPermissionRequest(Fragment fragment, int requestCode) {
        Utils.setPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    /**
     * Checks device settings first and app permission only after they pass. Any settings failure
     * is reported as onDeviceLocationOff, with no resolution dialog, unlike verifyDeviceSettings.
     */
    public void checkLocationPermission(final int priorityCode, final LocationPermissionCallback callback) {

        if (locationRequest != null) {
            locationRequest.setPriority(priorityCode);
        }

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();

        SettingsClient client = LocationServices.getSettingsClient(context);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                checkAppPermission(priorityCode, callback);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                callback.onDeviceLocationOff();
            }
        });
    }

    /**
     * Order matters: granted wins, blocked is checked before the plain denied case.
     */
    private void checkAppPermission(int priorityCode, LocationPermissionCallback callback) {
        if (isPermissionGranted()) {
            callback.onLocationPermissionGrated();
        } else if (isPermissionBlocked()) {
            callback.onLocationPermissionBlocked();
        } else {
            callback.onLocationPermissionDenied();
        }
    }

    /**
     * Reads only the first entry, which must be fine location and granted. Empty arrays give
     * false.
     */
    public static boolean isLocationPermissionGranted(@NonNull String permissions[], @NonNull int[] grantResults) {
        return grantResults.length > 0 && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]);
    }

    /**
     * Ten codes, 7000 to 7009, with no repeats, so a returning result can be matched to its
     * caller.
     */
    public static class RequestCodes {
        public static final int REQUEST_EMERGENCY_LOCATION = 7000;
        public static final int REQUEST_NEW_REPORT_LOCATION = 7001;
        public static final int REQUEST_NEW_BOOKMARK_LOCATION = 7002;
        public static final int REQUEST_HOME_MAP_USER_LOCATION = 7003;
        public static final int REQUEST_SURVEY_HOME_LOCATION = 7004;
        public static final int REQUEST_NEW_SURVEY_LOCATION = 7005;

        public static final int REQUEST_HOME_MAP_ENABLE_LOCATION = 7006;
        public static final int REQUEST_CHANGE_MAP = 7007;
        public static final int REQUEST_FOLLOW_USER = 7008;
        public static final int REQUEST_BACKGROUND_LOCATION = 7009;

    }

    /**
     * Maps to Play services priorities; REGULAR is the default set in setLocationRequest.
     */
    public static class PriorityCode {
        public static final int ACCURATE = LocationRequest.PRIORITY_HIGH_ACCURACY;
        public static final int REGULAR = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }

}
