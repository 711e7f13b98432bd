package unnamed

import android.widget.FrameLayout
import android.widget.ImageView
import telsanix.all.utils.AnimationUtils

/**
 * Анимация сдвига нижнего сообщения вверх и анимации кнопок навигации и выбора типа карты
 */
class NavigationAnimationTask(private val owner: MessageBanner) : Runnable {
    override fun run() {
        // translationY is in pixels, so the message ends 200 px above its laid-out position.
        AnimationUtils.createFloatAnimator(owner.bottomMessage, "translationY", 0f, -200.toFloat(), 200).start()

        // Animation duration is in milliseconds; the map button below uses the same 200 so both
        // slide together.
        owner.navigationSlideAnimation.duration = 200
        (owner.activity.findCachedViewById(ViewIds.general_view_navigation_open_container) as FrameLayout).startAnimation(owner.navigationSlideAnimation)

        //Анимация кнопки выбора типа карты
        owner.mapButtonSlideAnimation.duration = 200
        (owner.activity.findCachedViewById(ViewIds.general_view_choose_map_type_button) as ImageView).startAnimation(owner.mapButtonSlideAnimation)
    }
}
