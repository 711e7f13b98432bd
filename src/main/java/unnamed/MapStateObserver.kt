package unnamed

import androidx.lifecycle.Observer

/**
 * Waits for the map to be configured (state -20), then lets the route's camera listeners follow
 * the user's moves: each move start is reported, and the camera going idle refreshes the route.
 */
class MapStateObserver(val owner: RouteMapController, val mapState: RouteMapController) : Observer<Int> {
    override fun onChanged(value: Int) {
        try {
            if (value == -20) {
                mapState.googleMap?.setOnCameraIdleListener(mapState.secondaryCallback)
                mapState.googleMap?.setOnCameraMoveStartedListener(GeneralActivityStateListener(mapState))
                owner.state.removeObserver(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            owner.state.removeObserver(this)
        }
    }
}
