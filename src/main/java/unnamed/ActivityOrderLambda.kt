/*
 * Forwards the selected route point to the activity, together with the current order's point
 * count.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

internal class ActivityOrderLambda(private val activity: GeneralActivity) : Function1<RoutePoint, Unit> {

    override fun invoke(p: RoutePoint) {
        activity.onPointSelected(p, activity.currentOrderViewModel.pointsState.points.size)
    }
}
