/*
 * Receives checkLocationPermission's outcome: device location off, or permission granted, denied
 * or blocked.
 */
package com.welvarix.trafik.location;

public interface LocationPermissionCallback {

    void onDeviceLocationOff();

    void onLocationPermissionGrated();

    void onLocationPermissionDenied();

    void onLocationPermissionBlocked();
}
