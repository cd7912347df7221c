/*
 * Delivers a fix or failure message with all request codes waiting on that request.
 */
package com.welvarix.trafik.location;

import android.location.Location;

import java.util.ArrayList;

public interface LocationRequestCallback {

    void onLocationResult(ArrayList<Integer> requestCodes, Location location);

    void onFailedRequest(ArrayList<Integer> requestCodes, String message);
}
