// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Play services location):
// the answer to a settings check that passed; the app reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
