/*
 * Copies a LatLng's latitude and longitude into a new Location.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng

fun LatLng.toLocation(): Location = Location("").also {
    it.latitude = latitude
    it.longitude = longitude
}
