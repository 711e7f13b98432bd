/*
 * Forwards Google Maps camera-move starts to RouteMapController: it stores the reason code,
 * cancels pending secondary callback work, and for reason 1, the library's gesture reason,
 * notifies the view model and starts the activity's placeholder animation.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap

class GeneralActivityStateListener(private val host: RouteMapController) :
    GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(s: Int) {
        host.mode = s
        host.secondaryCallback.cancelPending()

        if (s == 1) {
            host.locationDependViewModel.onCameraMoveStarted()
            val activity = host.mActivity.get()
            activity?.startPlaceholderAnimation()
        }
    }
}
