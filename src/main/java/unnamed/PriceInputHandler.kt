/*
 * Handles an Entrance submitted from the main activity by using its text as the order comment and
 * then starting order creation.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class PriceInputHandler(
    private val activity: GeneralActivity
) : Function1<Entrance, Unit> {
    override fun invoke(it: Entrance) {
        // A null text is stored as an empty comment.
        activity.currentOrderViewModel.setComment(it.text ?: "")
        activity.processOrderCreation()
    }
}
