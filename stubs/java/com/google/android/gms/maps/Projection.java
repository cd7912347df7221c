// Stand-in for com.google.android.gms.maps.Projection (Google Maps SDK): the visible region is
// worked out from the camera and the map view's size with the Web Mercator projection (a 256 dp
// wide world at zoom 0). With padding, the camera target sits at the centre of the padded area.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        double worldPx = 256 * Math.pow(2, camera.zoom) * density;
        // Pixels from the target to the left and top edges of the view.
        double left = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        double top = padding[1] + (height - padding[1] - padding[3]) / 2.0;

        double west = camera.target.longitude - left / worldPx * 360;
        double east = camera.target.longitude + (width - left) / worldPx * 360;
        if (east - west >= 360) {
            west = -180;
            east = 180;
        }
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2));
        double north = latitudeAt(y + top / worldPx * 2 * Math.PI);
        double south = latitudeAt(y - (height - top) / worldPx * 2 * Math.PI);
        visibleRegion = new VisibleRegion(new LatLngBounds(new LatLng(south, wrap(west)), new LatLng(north, wrap(east))));
    }

    private static double latitudeAt(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }

    private static double wrap(double longitude) {
        return longitude == 180 ? 180 : ((longitude + 180) % 360 + 360) % 360 - 180;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
