/*
 * Reacts to each start of camera movement by recording the reason code on the controller and
 * calling cancelPending on its tertiaryCallback. Only when the code is 1 does it notify the view
 * model and start the placeholder animation.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap

class StatusListener(val owner: RouteMapController) : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(i: Int) {
        owner.mode = i
        owner.tertiaryCallback.cancelPending()

        if (i == 1) {
            owner.locationDependViewModel.onCameraMoveStarted()
            // The activity is held through mActivity.get(), so nothing runs here if that returns
            // null.
            owner.mActivity.get()?.startPlaceholderAnimation()
        }
    }
}
