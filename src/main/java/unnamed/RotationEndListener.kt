package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * When the header animation ends, the location button stops spinning and settles on a multiple of
 * 90 degrees.
 */
class RotationEndListener(private val activity: GeneralActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.stopButtonRotation()
    }
}
