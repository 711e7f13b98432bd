// Stand-in for Flashbar's animation builders (com.andrognito.flashbar.anim FlashAnim and
// FlashAnimBarBuilder, not served), under the names the app gives them: the settings of a bar's
// slide. The stand-in bar (FlashbarContainer) keeps them and does not play them.
package unnamed

import android.animation.AnimatorSet
import android.content.Context
import android.view.animation.Interpolator

/** The animation a SlideAnimationBuilder built: its animators, played together when started. */
class AnimatorHelper(val animatorSet: AnimatorSet) {
    companion object {
        fun slideAnimationBuilder(context: Context) = SlideAnimation.Builder(context)
    }
}

class SlideAnimation(val context: Context) {
    enum class Direction { ENTER, EXIT }

    var duration = 0L
    var alpha = false
    var interpolator: Interpolator? = null
    var direction = Direction.ENTER
    var gravity = FlashbarContainer.Gravity.BOTTOM

    class Builder(private val context: Context) {
        fun build() = SlideAnimation(context)
    }
}
