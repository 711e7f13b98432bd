/*
 * Handles a chosen route point by putting it in the current order's first slot, parsing its
 * coordinates text (an empty string when null), then telling the activity about the point.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class AddressSelectionHandler(private val activity: GeneralActivity) : (RoutePoint) -> Unit {
    override fun invoke(it: RoutePoint) {
        activity.currentOrderViewModel.addOrReplacePoint(0, it)
        activity.currentOrderViewModel.parsePointsText(it.coordinates ?: "")
        activity.onPointSelected(it, 0)
    }
}
