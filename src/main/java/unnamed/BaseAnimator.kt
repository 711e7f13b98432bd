/*
 * Holds shared animator state: a target view, a duration read from an integer resource, an
 * optional interpolator, a running flag, and a scale range fixed at 0.2 to 1.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.animation.Interpolator
import telsanix.portland.R

abstract class BaseAnimator(val context: Context) {

    var target: View? = null
    var duration: Long = 0
    var interpolator: Interpolator? = null
    val minScale: Float
    val maxScale: Float
    private val defaultDuration: Long = context.resources.getInteger(R.integer.default_animation_duration).toLong()
    var running = false

    init {
        duration = defaultDuration
        minScale = 0.2f
        maxScale = 1f
    }

}
