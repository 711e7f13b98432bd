// Stand-in for Google Play services' fused location (com.google.android.gms.location), which needs
// Google Play services on the device: the client hands on the fixes of the device's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
