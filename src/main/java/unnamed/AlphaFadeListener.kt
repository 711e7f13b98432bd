package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Fades the chooser's content back in once its fade-out has ended.
 */
class AlphaFadeListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.animate().alpha(1f).setDuration(100).start()
    }
}
