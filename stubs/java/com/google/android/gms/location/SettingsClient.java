// Stand-in for com.google.android.gms.location.SettingsClient (Play services location). The check
// passes when the device's location switch is on; otherwise the task fails with a
// ResolvableApiException that opens the location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (!locationManager.isLocationEnabled()) {
            return Tasks.forException(new ResolvableApiException("Location is off",
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
