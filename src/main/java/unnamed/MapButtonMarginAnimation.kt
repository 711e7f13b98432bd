/*
 * Sets the map-type button's top margin outright to 26dp times the interpolated time. At density 2
 * and time 0.5, that is 26px. Reassigning layoutParams each frame makes the new margin take
 * effect.
 */
package unnamed

import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView

class MapButtonMarginAnimation(val banner: MessageBanner) : Animation() {
    public override fun applyTransformation(f: Float, transformation: Transformation?) {
        val layoutParams = (this.banner.activity.findCachedViewById(
            ViewIds.general_view_choose_map_type_button
        ) as ImageView).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = (ContextExtensions.dpToPx(this.banner.activity, 26.0f) * f).toInt()
        (this.banner.activity.findCachedViewById(ViewIds.general_view_choose_map_type_button) as ImageView).layoutParams =
            layoutParams
    }
}
