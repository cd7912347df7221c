// Stand-in for com.google.android.gms.location.LocationSettingsRequest (Play services location).
// The stand-in check looks at the device's location switch, which covers every request, so the
// requests added are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
