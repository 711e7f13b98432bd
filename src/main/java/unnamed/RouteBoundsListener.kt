/*
 * LiveData observer that, on one specific event code, fits the Google Map camera to the first and
 * last points of the current route and then stops observing. Route points, coordinate parsing and
 * the map come from routePresenter, while the LiveData it detaches from is eventBus.state.
 */
package unnamed

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import androidx.lifecycle.Observer
import telsanix.all.TelsaNixApplication

class RouteBoundsListener(
    private val eventBus: RouteMapController,
    private val routePresenter: RouteMapController
) : Observer<Int> {
    override fun onChanged(t: Int) {
        // A null emission ends the call without any work.
        val event = t as Int? ?: return
        try {
            // Any other event code leaves the observer registered and does nothing.
            if (event == 0xffffffec.toInt()) {
                val points = routePresenter.currentPoints
                // With fewer than two points the camera stays put, but the observer is still
                // removed below.
                if (points.size >= 2) {
                    val builder = LatLngBounds.Builder()
                    val startTextPoint = points[0].textpoint
                    val startPoint = routePresenter.parseLatLng(startTextPoint)
                    // Only the first and last points go into the bounds; points between them are
                    // not included.
                    val end = routePresenter.currentPoints[routePresenter.currentPoints.lastIndex].textpoint
                    val endPoint = routePresenter.parseLatLng(end)
                    builder.include(startPoint)
                    builder.include(endPoint)
                    val bounds = builder.build()
                    val app = TelsaNixApplication.get()
                    // 120 dp converted to pixels is the padding kept between the bounds and the
                    // map edges.
                    val padding = app.dpToPx(120).toInt()
                    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                    // No animation happens when the map is null.
                    routePresenter.googleMap?.animateCamera(cameraUpdate)
                }
                val stateData = eventBus.state
                stateData.removeObserver(this)
            }
        } catch (t: Exception) {
            // On any exception the observer also removes itself, so a failure does not leave it
            // registered.
            t.printStackTrace()
            val stateData = eventBus.state
            stateData.removeObserver(this)
        }
    }
}
