/*
 * Applies a batch of orders to CreatedOrdersViewModel. A non-empty batch posts -240, sends a
 * bridge message to CurrentOrderViewModel, replaces the orders and selects the first one. An empty
 * batch only posts -80.
 */
package unnamed

class ApplyItemsRunnable(
    private val owner: CreatedOrdersViewModel,
    private val pendingOrders: List<Order>
) : Runnable {

    override fun run() {
        // The copy is taken before owner.orders is cleared, so the items survive if pendingOrders
        // is that same list.
        val newOrders = ArrayList(pendingOrders)

        if (pendingOrders.isNotEmpty()) {
            owner.messageData.postValue(Integer.valueOf(-240))

            val bridgeMessage = BridgeMessage(
                owner::class.java,
                CurrentOrderViewModel::class.java,
                1010,
                Any()
            )
            owner.viewModelBridge.listeners.postValue(bridgeMessage)

            val orders = owner.orders
            orders.clear()
            orders.addAll(newOrders)

            owner.selectedIndex = 0

            owner.bottomSheetData.postValue(
                CreateOrderData(
                    orders,
                    owner.selectedIndex
                )
            )
            // Index 0 exists here because the batch was non-empty.
            owner.selectionData.postValue(
                UpdateOrderData(
                    orders[owner.selectedIndex],
                    true,
                    true
                )
            )
        } else {
            owner.messageData.postValue(Integer.valueOf(-80))
        }
    }
}
