package unnamed

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

/**
 * RouteMapPresenter and RouteMapHolder are the names RoutePointsRunnable, PriceBatchTask and
 * BatchResultTask give RouteFetcher.
 */
typealias RouteMapPresenter = RouteFetcher
typealias RouteMapHolder = RouteFetcher

/**
 * Draws a route on the map of controller step by step: a worker thread posts the route's points
 * to the main handler, where they are added as black lines over the grey route
 * (RouteMapController.addRoutePolyline). A short route goes point by point (RoutePointsRunnable),
 * a longer one in batches of BATCH_SIZE points (PriceBatchTask).
 */
class RouteFetcher(val controller: RouteMapController) {

    val mapController: RouteMapController
        get() = controller

    val handler = Handler(Looper.getMainLooper())

    /**
     * The thread drawing the latest route; RouteMapController.cancelRouteLoading interrupts it.
     */
    @Volatile
    var workerThread: Thread? = null

    fun createRoute(points: List<LatLng>) {
        val task = if (points.size <= BATCH_SIZE) {
            RoutePointsRunnable(this, points)
        } else {
            // Whole batches first; the rest, joined to the last batched point, goes last.
            val batched = points.size / BATCH_SIZE * BATCH_SIZE
            PriceBatchTask(this, batched, BATCH_SIZE, points, PolylineOptions(), points.size, points.size - batched)
        }
        workerThread = Thread(task).also { it.start() }
    }

    companion object {
        const val BATCH_SIZE = 10
    }
}
