// Stand-in for the Google Maps SDK's UiSettings: keeps each switch (all on by default, as in the SDK).
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean myLocationButtonEnabled = true, compassEnabled = true, zoomControlsEnabled = true;
    public boolean indoorLevelPickerEnabled = true, mapToolbarEnabled = true;
    public boolean scrollGesturesEnabled = true, zoomGesturesEnabled = true;
    public boolean rotateGesturesEnabled = true, tiltGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /**
     * Unlike the SDK, there is no setScrollGesturesEnabled here, so this is the only setter that
     * changes scrollGesturesEnabled.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
    }
}
