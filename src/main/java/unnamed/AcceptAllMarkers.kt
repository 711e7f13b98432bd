/*
 * Marker click listener that consumes every click, so the map's default marker behaviour never
 * runs.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

object AcceptAllMarkers : GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(rl: Marker?): Boolean {
        return true
    }
}
