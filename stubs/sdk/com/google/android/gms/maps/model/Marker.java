// Stand-in for the Google Maps SDK's Marker: a plain object on its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private float rotation;
    private BitmapDescriptor icon;
    private boolean visible;

    /**
     * Drops the options' anchor and draggable values, which an SDK marker keeps.
     */
    public Marker(List<Marker> onMap, MarkerOptions options) {
        this.onMap = onMap;
        position = options.position;
        rotation = options.rotation;
        icon = options.icon;
        visible = options.visible;
        onMap.add(this);
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor descriptor) {
        icon = descriptor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
