/*
 * Observes an integer state and, on the value -20, fits the map camera to the route. It collects
 * the polyline points together with the first and last current points, reduces them to bounds and
 * moves the camera with the given padding. After a successful move, or after any exception, the
 * observer removes itself. Any other value leaves it registered.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory
import androidx.lifecycle.Observer

class MapBoundsObserver(
    val owner: RouteMapController,
    val mapState: RouteMapController,
    val zoomPadding: Int
) : Observer<Int> {

    override fun onChanged(polylineError: Int) {
        try {
            if (polylineError != null && polylineError == -20) {
                val bounds = LatLngBounds.Builder()
                val polylinePoints: MutableList<LatLng> =
                    mapState.routePolyline?.points?.toMutableList() ?: mutableListOf()

                // currentPoints must not be empty: an empty list throws here, and the catch below
                // removes the observer without moving the camera.
                val fpoint = mapState.parseLatLng(mapState.currentPoints[0].textpoint)
                val lpoint =
                    mapState.parseLatLng(mapState.currentPoints[mapState.currentPoints.lastIndex].textpoint)

                polylinePoints.add(fpoint)
                polylinePoints.add(lpoint)
                val polylineBounds = RouteBoundsCalculator.routeBounds(polylinePoints)
                // Adding the four extreme points is enough for build() to span the whole route.
                bounds.include(polylineBounds.left)
                bounds.include(polylineBounds.right)
                bounds.include(polylineBounds.bottom)
                bounds.include(polylineBounds.top)
                val cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), zoomPadding)
                mapState.googleMap?.moveCamera(cu)
                owner.state.removeObserver(this)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            owner.state.removeObserver(this)
        }
    }
}
