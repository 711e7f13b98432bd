package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * "Return to order": shows the created orders again.
 */
class BannerClickAction(private val activity: GeneralActivity) : () -> Unit {
    override fun invoke() {
        activity.createdOrdersMainViewModel.sendSelectedOrders()
    }
}
