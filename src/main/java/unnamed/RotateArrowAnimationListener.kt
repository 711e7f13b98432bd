/*
 * When an animation on the arrow ends, swaps in the arrow drawable chosen by the rotated flag. It
 * then plays a vertical scale from 0 to 1 to show it. The other callbacks do nothing.
 */
package unnamed

import android.animation.Animator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

class RotateArrowAnimationListener(
        private val imageView: ImageView,
        private val activity: GeneralActivity,
        private val rotated: Boolean
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // The mapping is inverted: rotated true gives the plain arrow, and false gives the rotated
        // drawable.
        val arrow = if (rotated) R.drawable.ic_yandex_arrow_bottomsheet else R.drawable.ic_yandex_arrow_bottomsheet_rotated
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, arrow))

        AnimationFactory.scaleYAnimator(imageView, 0f, 1f).start()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
