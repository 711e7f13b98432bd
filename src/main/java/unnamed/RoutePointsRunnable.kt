/*
 * Draws a route step by step from a background thread. Every 100 ms it posts a step to the
 * presenter's handler, which adds the next point to a shared PolylineOptions and draws a polyline
 * of all points so far. Interrupting the thread stops further steps.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

class RoutePointsRunnable(
        private val mapPresenter: RouteMapPresenter,
        private val points: List<LatLng>
) : Runnable {

    override fun run() {
        // Shared by every posted step, so each polyline holds all earlier points; e.g. the third
        // step draws three points.
        val polylineOptions = PolylineOptions()

        for (point in points) {

            try {
                // An interrupt during the sleep ends the loop; steps already posted still run.
                Thread.sleep(100)
                mapPresenter.handler.post {
                    val mapController = mapPresenter.mapController
                    val polyline = mapController.googleMap?.run {
                        polylineOptions.add(point)
                        polylineOptions.color(android.graphics.Color.BLACK)
                        polylineOptions.zIndex(1000f)
                        polylineOptions.width(11f)
                        addPolyline(polylineOptions)
                    }

                    mapController.addRoutePolyline(polyline!!)
                }
            } catch (ignored: InterruptedException) {
                break
            }

        }
    }
}
