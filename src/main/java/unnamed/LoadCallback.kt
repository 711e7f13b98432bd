/*
 * When the map camera starts moving, it stores the move reason as the controller's mode and
 * cancels pending taxi-state callbacks. Reason 1, a user gesture in GoogleMap, also notifies the
 * view model and starts the activity's placeholder animation.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class LoadCallback(private val owner: Owner) : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(status: Int) {
        val controller = owner.controller
        controller.mode = status
        controller.taxiStateCallback.cancelPending()
        if (status == 1) {
            controller.locationDependViewModel.onCameraMoveStarted()
            // If the activity is gone, get returns null and the animation is skipped.
            val activity: GeneralActivity? = controller.mActivity.get()
            activity?.startPlaceholderAnimation()
        }
    }
}
