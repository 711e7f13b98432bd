// Stand-in for the Google Maps SDK's CameraUpdate: a new target and/or zoom, or bounds to fit into
// the map's view (Web Mercator, 256 dp tiles, as the SDK draws).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** width and height: the map's size in pixels less its padding; density: pixels per dp. */
    CameraPosition apply(CameraPosition from, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom, from.tilt, from.bearing);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double ySpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double tile = 256 * density;
        double fitX = Math.log((width - 2.0 * padding) / (lngSpan / 360 * tile)) / Math.log(2);
        double fitY = Math.log((height - 2.0 * padding) / (ySpan * tile)) / Math.log(2);
        double middle = (mercator(bounds.northeast.latitude) + mercator(bounds.southwest.latitude)) / 2;
        LatLng center = new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(middle)) - Math.PI / 2), bounds.getCenter().longitude);
        return new CameraPosition(center, (float) Math.min(fitX, fitY), from.tilt, from.bearing);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
