/*
 * Reacts to the end of an animation by hiding the progress placeholder and, only when animateIn is
 * false, pushing routeResult's drivers onto the map and showing the driver arrival time. Two
 * activity references are held: the progress view is looked up in activity, while the map,
 * keyboard state and arrival views come from arrivalActivity. The start, cancel and repeat
 * callbacks do nothing, so all of the work happens in onAnimationEnd.
 */
package unnamed

import android.animation.Animator
import android.widget.ImageView
import android.widget.TextView
import telsanix.all.ui.main_screen.general_activity.GeneralActivity
import telsanix.portland.R

class ArrivalAnimatorListener(
        private val activity: GeneralActivity,
        private val arrivalActivity: GeneralActivity,
        private val animateIn: Boolean,
        private val routeResult: LocationDependData,
        ): Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Runs on every end, whatever animateIn is, so the progress placeholder is hidden after
        // both the in and the out animation.
        ViewUtils.setVisible(activity.findViewById<ImageView>(R.id.general_view_placeholder_progress), false)
        if (!animateIn) {
            val mapManager = arrivalActivity.telsaNixMapManager
            val drivers = routeResult.driversForShow
            // The helper's list is replaced, not merged: it is cleared and then refilled, so
            // drivers from an earlier result do not linger when updateMarkers redraws.
            mapManager.orderInfoHelper.drivers.clear()
            mapManager.orderInfoHelper.drivers.addAll(drivers)
            mapManager.orderInfoHelper.updateMarkers()
            val arriveTime = routeResult.driverArriveTime
            //заполним время прибытия водителя. если клавиатура показана - не показываем
            if (!arrivalActivity.isKeyboardShown) {
                // Exactly one of the three views ends up visible. Null shows the round
                // placeholder, -10 shows the brick placeholder, and any other value shows the time
                // text.
                when (arriveTime) {
                    null -> {
                        ViewUtils.setVisible(arrivalActivity.findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_round), true)
                    }
                    -10 -> {
                        ViewUtils.setVisible(arrivalActivity.findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), false)
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_brick), true)
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_round), false)
                    }
                    else -> {
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_brick), false)
                        ViewUtils.setVisible(arrivalActivity.findViewById<ImageView>(R.id.general_view_placeholder_round), false)
                        ViewUtils.setVisible(arrivalActivity.findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text), true)
                        val timeView = arrivalActivity.findViewById<TextView>(R.id.general_view_time_when_driver_arrive_text)
                        // Scale is zeroed before the text is set, so the text starts invisible and
                        // grows from 0 to 1 through the factory animator with the argument 350.
                        // For example, arriveTime 5 is formatted into R.string.duration_driver.
                        // findViewById may return null, hence the safe calls.
                        timeView?.scaleX = 0f
                        timeView?.scaleY = 0f
                        timeView?.text = arrivalActivity.getString(R.string.duration_driver, arriveTime)
                        AnimationFactory.scaleXYAnimator(timeView, 0f to 1f, 350).start()
                    }
                }
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
