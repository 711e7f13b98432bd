package unnamed

import telsanix.all.ui.custom_views.FabWithText
import unnamed.OrderViewItemFragment.OrderObserver

/**Колбек, обновляющий видимость FAB *я уже иду*
 * @param parent ссылка на [OrderObserver]*/
class AlreadyGoVisibilityUpdater(private val parent: OrderObserver) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        parent.rootView.findViewByIdCached<FabWithText>(ViewIds.order_view_item_already_go).animText(show)
        // Hiding also collapses the search-new-driver label; showing leaves that label as it is.
        if(!show) {
            val announce = parent.rootView.findViewByIdCached<FabWithText>(ViewIds.order_view_item_search_new_driver)
            announce.animText(false)
        }
    }

}
