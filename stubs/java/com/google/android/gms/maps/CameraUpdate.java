// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): a new target and/or
// zoom; a part left unset keeps the current value.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return CameraPosition.fromLatLngZoom(target != null ? target : current.target,
                Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
