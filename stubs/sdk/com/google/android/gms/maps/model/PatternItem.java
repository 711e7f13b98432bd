// Stand-in for the Google Maps SDK's PatternItem (a dash or a gap of a stroke pattern).
package com.google.android.gms.maps.model;

public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
