/*
 * Applies one order update to CreatedOrdersViewModel while holding the lock on its orders list. A
 * new order is appended, a live order replaces its entry, and a cancelled or ended order is
 * removed. Each branch publishes to the view model's LiveData so the screen follows the list.
 * Those LiveData values are set directly, so this has to run on the main thread.
 */
package unnamed

import android.util.Log

class RideStateUpdater(private val viewModel: CreatedOrdersViewModel, private val order: Order) : Runnable {

    override fun run() {
        // Holds the list while the order goes in, so the check of sendSelectedOrders (on its executor) sees it.
        synchronized(viewModel.orders) {
        // An update for the order being created clears creationStatus to 0 and triggers
        // sendSelectedOrders.
        if (order.orderId == viewModel.creationStatus) {
            viewModel.creationStatus = 0
            viewModel.sendSelectedOrders()
        }
        // -2 marks an order that is not in the list yet
        val index  = if(viewModel.orders.isNotEmpty()) viewModel.orders.indexOfFirst { it.orderId == order.orderId }.let { if (it == -1) -2 else it } else -2
        var isCurrent = false
        if(index == -2) {
            // The new order goes to the end of the list, but the selection resets to the first
            // order.
            viewModel.orders.add(order)
            viewModel.selectedIndex = 0
            viewModel.bottomSheetData.value = CreateOrderData(viewModel.orders, viewModel.selectedIndex)
            viewModel.selectionData.value = UpdateOrderData(viewModel.orders[viewModel.selectedIndex], true, true)
        } else if (order.status != "cancel" && order.status != "end") {
            viewModel.orders[index] = order
            val updatedOrder = order
            // isSelected and isCurrent are both true only when the updated entry is the selected
            // one.
            val isSelected = if (index == viewModel.selectedIndex) true else false
            if (index == viewModel.selectedIndex) {
                isCurrent = true
            }
            viewModel.selectionData.value = UpdateOrderData(updatedOrder, isSelected, isCurrent)
        } else {
            viewModel.stateData.value = CreatedOrdersMessageEvent(-6, args = Pair(false, ""))
            // The index is a real position here, because -2 was handled in the first branch.
            viewModel.orders.removeAt(index)
            // An ended order additionally posts -9 with the order and sends -117 to
            // TelsaNixAppInitializrViewModel.
            if (order.status == "end") {
                viewModel.stateData.value = CreatedOrdersMessageEvent(-9, args = order)
                viewModel.viewModelBridge.listeners.value = BridgeMessage(CreatedOrdersViewModel::class.java, TelsaNixAppInitializrViewModel::class.java, -117, Any())
            }
            // When no orders remain, only -120 is posted. Otherwise the selection returns to the
            // first order.
            if (viewModel.orders.isEmpty()) {
                Log.println(Log.ASSERT, viewModel.javaClass.simpleName, ": -" + viewModel.orders)
                viewModel.messageData.value = -120
            } else {
                Log.println(Log.ASSERT, viewModel.javaClass.simpleName, ": -" + viewModel.orders)
                viewModel.selectedIndex = 0
                viewModel.bottomSheetData.value = CreateOrderData(viewModel.orders, viewModel.selectedIndex)
                viewModel.selectionData.value = UpdateOrderData(viewModel.orders[viewModel.selectedIndex], true, true)
            }
        }
        }
    }
}
