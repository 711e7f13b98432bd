// Stand-in for the Google Maps SDK's TileOverlay: a plain object on its map's overlay list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> onMap;
    public final TileProvider tileProvider;

    public TileOverlay(List<TileOverlay> onMap, TileOverlayOptions options) {
        this.onMap = onMap;
        tileProvider = options.tileProvider;
        onMap.add(this);
    }

    public void remove() {
        onMap.remove(this);
    }
}
