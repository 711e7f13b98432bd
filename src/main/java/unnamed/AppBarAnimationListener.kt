/*
 * Sets an AppBarLayout's elevation from a ValueAnimator's float value, scaled against 4 dp;
 * reversed uses 1 minus the value so one animator can serve both directions.
 */
package unnamed

import android.animation.ValueAnimator
import com.google.android.material.appbar.AppBarLayout

// Kind 0 raises the app bar elevation with the animation, kind 1 lowers it.
class AppBarAnimationListener(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val owner: Any,
    @JvmField val reversed: Boolean,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val t = animation.animatedValue as Float
                // Example: t = 0.25 with reversed gives frac 0.75, so kind 0 passes 3 dp to dpToPx
                // and kind 1 passes 1 dp.
                val frac = if (reversed) 1 - t else t
                val r = target as AppBarLayout
                r.elevation = r.context.dpToPx(frac * 4.0f)
            }
            1 -> {
                val t = animation.animatedValue as Float
                val frac = if (reversed) 1 - t else t
                val r = target as AppBarLayout
                r.elevation = r.context.dpToPx(4.0f - (frac * 4.0f))
            }
            else -> throw NullPointerException()
        }
    }
}
