/*
 * Fades the two gradients by scroll progress. The top alpha is offset divided by the maximum
 * scroll and the bottom alpha is one minus that, both set on the owner's main-thread handler.
 * Example: content bottom 1500 and view height 1000 give a maximum of 500, so offset 250 sets both
 * alphas to 0.5.
 */
package unnamed

import android.view.View
import androidx.core.widget.NestedScrollView

class GradientAlphaTask(
    private val owner: TariffInfoFragment, private val scrollView: NestedScrollView?, private val offset: Int
) : Runnable {
    override fun run() {
        val bottom = scrollView?.getChildAt(scrollView.childCount - 1)?.bottom ?: 0
        val maxScroll = (bottom - (scrollView?.height ?: 0)).let { if (it >= 0) it else 0 }.toFloat()

        // When the content fits in the view, the maximum is 0 and the top gradient stays hidden
        // while the bottom one stays fully shown.
        val top = if (maxScroll > 0) (offset / maxScroll) else 0f
        val bot = 1 - top

        owner.mainThreadExecutor.handler.post {
            // Skipped when the fragment's view is gone by the time the post runs.
            owner.view?.apply {
                findViewById<View>(ViewIds.expanded_tariff_gradient_top).alpha = top
                findViewById<View>(ViewIds.expanded_tariff_gradient_bottom).alpha = bot
            }
        }
    }
}
