/*
 * Runs against the owner banner's views: the top message moves from -200 px to its laid-out
 * position over 200 ms, and the navigation container and the map type button start the owner's
 * margin animations, also at 200 ms.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import telsanix.all.utils.AnimationUtils
import telsanix.portland.R

class MessageHideTask constructor(
        private val owner: MessageBanner
) : Runnable {

    override fun run() {

        // Анимация для верхнего оповещения
        AnimationUtils.createFloatAnimator(
                owner.topMessage,
                "translationY",
                -200f,
                0f,
                200L
        ).start()

        // Перемещение кнопок
        owner.apply {
            navigationMarginAnimation.duration = 200
            // Both views must be in the activity's layout, or the !! throws.
            activity.findViewById<FrameLayout>(R.id.general_view_navigation_open_container)!!.startAnimation(navigationMarginAnimation)
            mapButtonMarginAnimation.duration = 200
            activity.findViewById<ImageView>(R.id.general_view_choose_map_type_button)!!.startAnimation(mapButtonMarginAnimation)
        }
    }
}
