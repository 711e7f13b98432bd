/*
 * When an animation ends, passes the owner's view to its helper, then resets alpha, horizontal
 * translation and the layout height given at construction.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

class HideAnimationListener(private val owner: AnimationOwner, private val originalParams: ViewGroup.LayoutParams, private val originalHeight: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.helper.playWithCallbacks(owner.view)
        owner.view.alpha = 1f
        owner.view.translationX = 0f
        originalParams.height = originalHeight
        owner.view.layoutParams = originalParams
    }
}
