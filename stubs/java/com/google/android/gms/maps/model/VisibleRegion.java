// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Maps SDK): only the
// bounds the app reads.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
