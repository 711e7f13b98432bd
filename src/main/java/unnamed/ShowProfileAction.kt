/*
 * Callback that has the activity's createdOrdersMainViewModel send the selected orders.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class ShowProfileAction(private val activity: GeneralActivity) : Function0<Unit> {

    override fun invoke() {
        activity.createdOrdersMainViewModel.sendSelectedOrders()
    }
}
