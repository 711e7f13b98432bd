/*
 * Runs on the map's handler to draw one route polyline from points that PriceBatchTask collected
 * off the main thread. Kind 0 appends a batch of points to the batch task's shared chartOptions
 * and adds a polyline from it. Kind 1 draws the route's tail from fresh options. Each drawn
 * polyline is handed to the map controller.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class BatchResultTask(val kind: Int, val obj: Any, val obj1: Any, val obj2: Any) : Runnable {
    override fun run() {
        when {
            // The obj arguments are cast by position: obj is the RouteMapHolder, obj1 is the point
            // batch and obj2 is the PriceBatchTask. Because chartOptions is the same
            // PolylineOptions on every batch, each kind-0 run adds a polyline that holds all
            // points sent so far, not just this batch.
            kind == 0 -> {
                val routeMapHolder = obj as RouteMapHolder
                val mapController = routeMapHolder.controller
                mapController.googleMap?.addPolyline(
                    (obj2 as PriceBatchTask).chartOptions.also { poli ->
                        poli.addAll(obj1 as List<LatLng>)
                        poli.color(ContextCompat.getColor(TelsaNixApplication.get(), R.color.colorBlack))
                        poli.zIndex(1000f)
                        poli.width(11f)
                    }
                )?.also {
                    mapController.addPolyline(it)
                } ?: run {
                    // Reached when googleMap is null, so no polyline is added and the task throws
                    // on the handler's thread.
                    throw NullPointerException()
                }
            }
            // Here the argument order differs: obj is the PriceBatchTask, obj1 is new
            // PolylineOptions and obj2 is the tail points.
            kind == 1 -> {
                val priceBatchTask = obj as PriceBatchTask
                val mapController = priceBatchTask.owner.controller
                mapController.googleMap?.addPolyline(
                    (obj1 as PolylineOptions).also { poli ->
                        poli.addAll(obj2 as List<LatLng>)
                        poli.color(ContextCompat.getColor(TelsaNixApplication.get(), R.color.colorBlack))
                        poli.zIndex(1000F)
                        poli.width(11f)
                    }
                )?.also {
                    mapController.addPolyline(it)
                } ?: run {
                    throw NullPointerException()
                }
            }
            else -> throw NullPointerException()
        }
    }

}
