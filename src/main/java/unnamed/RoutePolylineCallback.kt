/*
 * Watches an integer state, and when it becomes -20 adds invisible markers at the first and last
 * route points to mapController's list, then stops watching. Any exception, such as an empty
 * points list or a null map, is printed and also removes the observer.
 */
package unnamed

import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class RoutePolylineCallback(val controller: RouteMapController, val mapController: RouteMapController, val points: List<LatLng>) : Observer<Int> {
    override fun onChanged(t: Int) {
        try {
            if (t == -20){
                mapController.markers.add(mapController.googleMap?.addMarker(MarkerOptions().position(points[0]).visible(false))!!)
                mapController.markers.add(mapController.googleMap?.addMarker(MarkerOptions().position(points[points.size - 1]).visible(false))!!)
                controller.state.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            controller.state.removeObserver(this)
        }
    }
}
