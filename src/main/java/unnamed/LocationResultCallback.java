/*
 * Task callback holding one LocationResult that it passes to the notified target; the target must
 * be a LocationListener, or the cast throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.location.LocationResult;

public final class LocationResultCallback implements CallbackHolder.TaskCallback {
    private final LocationResult locationResult;

    public LocationResultCallback(LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    @Override
    public final void onNotify(Object target) {
        ((LocationListener) target).onLocationResult(locationResult);
    }

    @Override
    public final void onPrepare() {
    }
}
