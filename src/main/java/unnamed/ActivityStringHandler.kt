/*
 * Stores a received string as the house of route point 0 on the current order, then continues
 * order creation.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class ActivityStringHandler(private val activity: GeneralActivity) : (String) -> Unit {

    override fun invoke(text: String) {
        activity.currentOrderViewModel.setPointHouse(text, 0)
        activity.processOrderCreation()
    }

}
