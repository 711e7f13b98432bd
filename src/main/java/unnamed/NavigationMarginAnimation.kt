/*
 * Sets the navigation container's top margin outright to 26dp times the interpolated time, so it
 * rises from 0 to 26dp over the run. At density 2 and time 0.5, that is 26px. Reassigning
 * layoutParams applies the new margin.
 */
package unnamed

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

class NavigationMarginAnimation(val banner: MessageBanner) : Animation() {
    public override fun applyTransformation(f: Float, transformation: Transformation?) {
        val layoutParams = (this.banner.activity.findCachedViewById(ViewIds.general_view_navigation_open_container) as FrameLayout).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = (ContextExtensions.dpToPx(this.banner.activity, 26.0f) * f).toInt()
        (this.banner.activity.findCachedViewById(ViewIds.general_view_navigation_open_container) as FrameLayout).layoutParams =
            layoutParams
    }
}
