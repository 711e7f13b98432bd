// Stand-in for the Google Maps SDK's Polyline: a plain object on its map's polyline list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> onMap;
    private final List<LatLng> points;
    /**
     * Fixed at creation here; an SDK Polyline changes these through setters.
     */
    public final List<PatternItem> pattern;
    public final int color;
    public final float width;
    public final float zIndex;

    public Polyline(List<Polyline> onMap, PolylineOptions options) {
        this.onMap = onMap;
        points = new ArrayList<>(options.points);
        pattern = options.pattern;
        color = options.color;
        width = options.width;
        zIndex = options.zIndex;
        onMap.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        onMap.remove(this);
    }
}
