package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * An entrance chosen on the pickup address screen: it becomes the order's comment, as
 * PriceInputHandler stores it, without starting the order.
 */
class AddressResultCallback(private val activity: GeneralActivity) : (Entrance) -> Unit {
    override fun invoke(entrance: Entrance) {
        activity.currentOrderViewModel.setComment(entrance.text ?: "")
    }
}
