/*
 * Opens point editing in the current order view model at an index equal to the number of points,
 * one past the last.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class RefreshFavoritesAction internal constructor(private val activity: GeneralActivity) : Function0<Unit> {

    override fun invoke() {
        activity.currentOrderViewModel.showPointEdit(activity.currentOrderViewModel.pointsState.points.size)
    }
}
