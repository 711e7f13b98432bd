package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Hides the collapser once it has shrunk to nothing; GeneralSnackbarCallback shows it again.
 */
class CollapserAnimatorListener(private val collapser: View?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        collapser.setVisible(false)
    }
}
