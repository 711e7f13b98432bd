package unnamed

import android.animation.Animator
import android.widget.ImageView
import android.widget.TextView
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**Слушатель анимации, скрывающий вьюхи времени прибытия водителя при повторе анимации*/
class HideArrivalViewsListener(private val activity: GeneralActivity) : Animator.AnimatorListener {
    /**На окончание анимации*/
    override fun onAnimationEnd(animation: Animator) {}
    /**На повторение анимации*/
    override fun onAnimationRepeat(animation: Animator) {
        (activity.findCachedView(ViewIds.general_view_time_when_driver_arrive_text) as TextView?).setVisible(false)
        (activity.findCachedView(ViewIds.general_view_placeholder_brick) as ImageView?).setVisible(false)
        (activity.findCachedView(ViewIds.general_view_placeholder_round) as ImageView?).setVisible(false)
    }
    /**На начало анимации*/
    override fun onAnimationStart(animation: Animator) {}
    /**На прерывание анимации*/
    override fun onAnimationCancel(animation: Animator) {}
}
