/*
 * Animator listener that sets the map zoom on every animation frame, moving it between the map
 * manager's zoom and that zoom minus 3.
 */
package unnamed

import com.google.android.gms.maps.CameraUpdateFactory
import android.animation.ValueAnimator

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class HeaderAnimatorListener(val expanded: Boolean, val activity: GeneralActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        // When expanded, the animated value is inverted, so a 0-to-1 animation moves zoom from
        // base minus 3 back up to base; otherwise it moves from base down to base minus 3.
        val expandValue = if (expanded) 1 - animatedValue else animatedValue
        val camera = activity.telsaNixMapManager.googleMap
        if (camera != null) {
            val defaultOffset = 16.8f
            val baseOffset = ViewUtils.orDefault(activity.telsaNixMapManager.zoom, defaultOffset)
            // Example: with base 16.8 and expandValue 0.5, the zoom target is 16.8 - 1.5 = 15.3.
            val expandOffset = baseOffset - 3 * expandValue
            camera.moveCamera(CameraUpdateFactory.zoomTo(expandOffset))
        }
    }
}
