// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Play services base). The
// services the app uses are the stand-ins in this folder, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
