/*
 * Each animation frame copies the animator's Int value into the held layout params' height, then
 * reassigns them to the owner's view to apply it.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.ViewGroup

class LayoutHeightAnimatorListener(
        private val owner: AnimatedContainer,
        private val layoutParams: ViewGroup.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        layoutParams.height = animation.animatedValue as Int
        owner.view.layoutParams = layoutParams
    }
}
