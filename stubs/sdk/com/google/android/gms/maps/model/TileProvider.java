// Stand-in for the Google Maps SDK's TileProvider (the tiles are never drawn here).
package com.google.android.gms.maps.model;

public interface TileProvider {
}
