/*
 * Places vehicle markers on the map owned by RouteMapController and animates them as positions
 * change. updateMarkers reconciles the drivers list with markers kept per vehicle id: new ids get
 * a marker, known ids are animated, and ids that vanished get a shrink animator or are removed.
 * showOrderMarker keeps one separate marker for an order's driver, created only while
 * manager.state holds -20, then animated on later calls. The two clear methods undo each set.
 */
package unnamed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R
import kotlin.math.abs

/**
 * Use this class for manipulation with cars markers and drivers vehicles.
 *
 * @param[manager] RouteMapController that provides the map and the order state.
 */
class DriverMarkerManager(private val manager: RouteMapController) {

    val drivers = ArrayList<VehicleStatus>()
    val markers = SparseArray<Marker>()
    /**
     * Ids that own a marker; updateMarkers scans it for ids missing from the latest list.
     */
    val markerIds = ArrayList<Int>()

    /**
     * The order driver's marker from showOrderMarker, tracked apart from markers and left alone by
     * clearMarkers.
     */
    private var currentMarker: Marker? = null

    /**
     * Pending observer on manager.state, kept so a repeat call or clearCurrentMarker can
     * unregister it.
     */
    private var stateObserver: Observer<Int?>? = null

    /**
     * LatLng interpolator which simulates car movement
     */
    interface LatLngInterpolator {

        /**
         * Do interpolation between [from] and [to] latlng
         */
        fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng

        /**
         * Linear interpolation that takes the shorter way across the 180th meridian
         */
        class SphericalLatLngInterpolator : LatLngInterpolator {
            /**
             * Latitude moves linearly; the longitude delta is wrapped to take the shorter way.
             * From 170 to -170 the delta -340 becomes 20, so halfway gives 180 instead of 0.
             */
            override fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng {
                val fromLat = from.latitude
                val fromLng = from.longitude
                val toLat = to.latitude
                val toLng = to.longitude
                val lat = (toLat - fromLat) * fraction + fromLat
                var lngDelta = toLng - fromLng

                if (abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360
                }
                val lng = lngDelta * fraction + fromLng
                return LatLng(lat, lng)
            }
        }
    }

    /**
     * Splits on commas and drops trailing empty pieces, so "45.5,-122.6" gives LatLng(45.5,
     * -122.6); "45.5," throws an index exception and non-numeric text throws
     * NumberFormatException.
     */
    private fun parseLatLng(latLng: String): LatLng {
        val latString = latLng.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        val lngString = latLng.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]

        return LatLng(latString.toDouble(), lngString.toDouble())
    }

    /**
     * Remove all cars from a map if they are exist.
     */
    fun clearMarkers() {
        // Removes each marker from the map, then empties both collections so updateMarkers starts
        // afresh.
        for (i in 0 until markers.size()) {
            markers.valueAt(i)?.remove()
        }
        markers.clear()
        markerIds.clear()
    }

    /**
     * Remove current car from a map if it is exist.
     */
    fun clearCurrentMarker() {
        currentMarker?.remove()
        currentMarker = null
        // Also drops a waiting observer so a later switch to -20 cannot add a marker after
        // clearing.
        stateObserver?.let { manager.state.removeObserver(it) }
        stateObserver = null
    }

    fun scaleBitmap(originalBitmap: Bitmap, width: Int, height: Int) : Bitmap {
        return Bitmap.createScaledBitmap(originalBitmap, width, height, false)
    }

    fun updateMarkers() {
        val drivers_list = ArrayList<Int>()
        for (driver in drivers) {
            driver.vehicleId?.toInt()?.let {
                drivers_list.add(it)
                // The id is recorded before this check, so a driver reported without coordinates
                // keeps its existing marker in place instead of losing it.
                if (driver.posX == null || driver.posY == null) return@let
                if (markers[it] == null) {
                    val markerOptions = MarkerOptions()
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_car_icon))
                    // A missing or non-numeric direction falls back to 0 degrees.
                    markerOptions.rotation((driver.direction ?: "0").toFloatOrNull() ?: 0f)
                    // posX is read as latitude and posY as longitude; googleMap!! throws if the
                    // map is not ready.
                    markerOptions.position(parseLatLng("${driver.posX},${driver.posY}"))
                    markerOptions.draggable(false)
                    val marker = manager.googleMap!!.addMarker(markerOptions)
                    markers.append(it, marker)
                    markerIds.add(it)
                } else {
                    val direction = (driver.direction ?: "0").toFloatOrNull() ?: 0f
                    animateMarker(
                        driver.posX!!,
                        driver.posY!!,
                        markers[it],
                        direction
                    )
                }
            }
        }
        // Remove cars
        for (i in markerIds) {
            // Ids absent from this update get an ObjectAnimator on customIntProperty from 128 to 1
            // over 100 ms, feeding a MarkerScaleAnimationUpdateListener built with this manager
            // and the id; if that setup throws, the marker is removed at once.
            if (!drivers_list.contains(i)) {
                try {
                    MarkerScaleAnimationUpdateListener(this, i).apply {
                        AnimationUtils.idleAnimator = ObjectAnimator.ofInt(
                            AnimationUtils.customObject,
                            "customIntProperty", 128, 1
                        )
                        (AnimationUtils.idleAnimator as ObjectAnimator).addUpdateListener(this)
                        AnimationUtils.idleAnimator.duration = 100
                        AnimationUtils.idleAnimator.start()
                    }
                } catch (ignore: Exception) {
                    markers[i].remove()
                    markers.remove(i)
                }
            }
        }
        markerIds.retainAll(drivers_list)
    }

    fun showOrderMarker(order: Order) {
        val markerPoint = parseLatLng(order.driverPoint)
        if (currentMarker == null) {
            val map = manager.googleMap
            if (manager.state.value == -20) {
                try {
                    val markerOptions = MarkerOptions()
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_car_icon))
                    // A null driverDeg throws here; the catch only prints it, leaving
                    // currentMarker null so the next call tries again.
                    markerOptions.rotation(order.driverDeg!!.toFloat())
                    markerOptions.position(markerPoint)
                    markerOptions.draggable(false)
                    currentMarker = map!!.addMarker(markerOptions)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Replacing any earlier observer keeps a single pending one, which uses this
                // call's order and point.
                stateObserver?.let { manager.state.removeObserver(it) }
                // observeForever has no lifecycle owner, so the observer stays registered until
                // the finally block below or clearCurrentMarker removes it.
                manager.state.observeForever(object : Observer<Int?> {
                    override fun onChanged(state: Int?) {
                        state?.let {
                            if (state == -20) {
                                try {
                                    val markerOptions = MarkerOptions()
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_car_icon))
                                    markerOptions.rotation(order.driverDeg!!.toFloat())
                                    markerOptions.position(markerPoint)
                                    markerOptions.draggable(false)
                                    currentMarker = map!!.addMarker(markerOptions)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    // Unregisters after the first -20 even if adding failed, so
                                    // creation is tried at most once per observer.
                                    manager.state.removeObserver(this)
                                }
                            }
                        }
                    }
                }.also { stateObserver = it })
            }
        } else {
            // The point is turned back into strings because animateMarker parses them; a null
            // driverDeg reuses the current rotation, so only the position changes.
            animateMarker(
                markerPoint.latitude.toString(),
                markerPoint.longitude.toString(),
                currentMarker, order.driverDeg?.toFloat() ?: (currentMarker?.rotation ?: 0f)
            )
        }
    }

    companion object {

        /**
         * Update driver car marker position
         *
         * @param lat driver current latitude
         * @param lng driver current longitude
         * @param marker car marker associated with driver
         */
        fun animateMarker(
            lat: String,
            lng: String,
            marker: Marker?,
            newDirection: Float
        ) {
            if (marker != null) {
                val animation = AnimatorSet()
                val startPosition = marker.position
                val finishPosition = LatLng(lat.toDouble(), lng.toDouble())
                val startDirection : Float = marker.rotation
                val latLngInterpolator: LatLngInterpolator =
                    LatLngInterpolator.SphericalLatLngInterpolator()
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                valueAnimator.duration = 1000 // duration 1 second
                valueAnimator.interpolator = LinearInterpolator()
                valueAnimator.addUpdateListener { animation1 ->
                    val v = animation1.animatedFraction
                    val newPosition = latLngInterpolator.interpolate(
                        v,
                        startPosition,
                        finishPosition
                    )
                    marker.position = newPosition
                }
                val rotationAnimator = ValueAnimator.ofFloat(0f, 1f)
                rotationAnimator.duration = 500
                rotationAnimator.interpolator = LinearInterpolator()

                rotationAnimator.addUpdateListener { animation1 ->
                    val v = animation1.animatedFraction
                    val currentRotation = interpolateAngle(v, startDirection, newDirection)
                    marker.rotation = currentRotation
                }

                // Sequential play: 500 ms of turning, then 1000 ms of linear movement, 1.5 s in
                // total.
                animation.playSequentially(rotationAnimator, valueAnimator)
                animation.start()
            }
        }

        /**
         * Turns by the shorter arc: start 350, end 10 gives a 20 degree step with midpoint 360
         * wrapped to 0; start 10, end 350 gives -20.
         */
        fun interpolateAngle(interpolatedRatio: Float, startDegree: Float, endDegree: Float) : Float {
            val degree = (endDegree - startDegree + 360) % 360
            val rotation = if (degree > 180) {
                degree - 360
            } else {
                degree
            }
            var result = interpolatedRatio * rotation + startDegree
            return (result + 360) % 360
        }

    }
}
