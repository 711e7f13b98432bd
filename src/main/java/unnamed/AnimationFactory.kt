/*
 * Builds unstarted property animators for a view, so callers must call start() themselves.
 * scaleAndFadeAnimator plays the uniform scale set from scaleXYAnimator and an alpha animator
 * together in one AnimatorSet. scaleYAnimator stands alone and changes only the vertical scale.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object AnimationFactory {

    
    /**
     * With the defaults, the view grows from 1x to 15x and fades from fully opaque to invisible,
     * both over 3000 ms. The scale part gets the same duration and repeat flag, so both halves run
     * in step.
     */
    fun scaleAndFadeAnimator(
      
    view: View,
    duration: Long = 3000L,
    repeat: Boolean = false,
    scaleFromTo: Pair<Float, Float> = 1.0f to 15.0f,
    alphaFromTo: Pair<Float, Float> = 1.0f to 0.0f
    ): Animator {

    // scale animator
    val xScaleAnimator = scaleXYAnimator(view, scaleFromTo, duration, repeat)

// alpha animator
        val alpha = ObjectAnimator.ofFloat(view, "alpha", alphaFromTo.first, alphaFromTo.second).apply {
            this.duration = duration
            // Repeat is set on each child animator, because AnimatorSet has no repeat count of its
            // own.
            if (repeat) {
                this.repeatMode = ValueAnimator.RESTART
                this.repeatCount = ValueAnimator.INFINITE
            }
        }

        // return result
        return AnimatorSet().apply {
            playTogether(xScaleAnimator, alpha)
        }
    }

    /**
     * Duration defaults to 100 ms, and there is no repeat option.
     */
    fun scaleYAnimator(
      
    view: View,
    fromYScale: Float,
    toYScale: Float,
    duration: Long = 100
    ): Animator {
        return ObjectAnimator.ofFloat(view, "scaleY", fromYScale, toYScale).apply {
            setDuration(duration)
        }
    }

    /**
     * Both axes take the same from and to pair, so the view keeps its aspect ratio while scaling.
     */
    fun scaleXYAnimator(
        view: View,
        scaleFromTo: Pair<Float, Float>,
        duration: Long = 100L,
        repeat: Boolean = false
    ): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", scaleFromTo.first, scaleFromTo.second).apply {
                    if (repeat) {
                        this.repeatMode = ValueAnimator.RESTART
                        this.repeatCount = ValueAnimator.INFINITE
                    }
                },
                ObjectAnimator.ofFloat(view, "scaleY", scaleFromTo.first, scaleFromTo.second).apply {
                    if (repeat) {
                        this.repeatMode = ValueAnimator.RESTART
                        this.repeatCount = ValueAnimator.INFINITE
                    }
                }
            )
            // Set after the children are added: an AnimatorSet's duration overrides every child's
            // duration, which is why the children set none.
            this.duration = duration
        }
    }

}
