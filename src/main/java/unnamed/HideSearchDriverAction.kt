/*
 * Disables the new-driver search button, then has the screen's view model start a new driver
 * search.
 */
package unnamed

import telsanix.all.ui.custom_views.FabWithText
import telsanix.portland.R

class HideSearchDriverAction(
    private val screen: OrderViewItemFragment
): () -> Unit {

    override fun invoke() {
        // requireView throws if the fragment has no view at the moment this is invoked.
        val layout = screen.requireView().findViewById<FabWithText>(
            R.id.order_view_item_search_new_driver
        )
        layout.isEnabled = false
        screen.orderViewItemViewModel.startNewDriverSearch()
    }
}
