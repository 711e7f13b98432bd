package unnamed

class ApplyItemsRunnable(
    private val owner: CreatedOrdersViewModel,
    private val pendingOrders: List<Order>
) : Runnable {

    override fun run() {
        // The copy is taken before owner.orders is cleared, so this still works when pendingOrders
        // is that same list.
        val newOrders = ArrayList(pendingOrders)

        if (pendingOrders.isNotEmpty()) {
            owner.messageData.a(Integer.valueOf(-240))

            val bridgeMessage = BridgeMessage(
                sender = owner::class.java,
                receiver = CurrentOrderViewModel::class.java,
                messageType = 1010,
                payload = Any()
            )
            // The bridge message is posted before the orders list is replaced.
            owner.viewModelBridge.bridge.post(bridgeMessage)

            val orders = owner.orders
            orders.clear()
            orders.addAll(newOrders)

            // The list is non-empty in this branch, so index 0 is always valid for the lookup
            // below.
            owner.selectedIndex = 0

            owner.bottomSheetData.a(
                CreateOrderData(
                    orderList = orders,
                    selectedIndex = owner.selectedIndex
                )
            )
            owner.selectionData.a(
                UpdateOrderData(
                    order = orders[owner.selectedIndex],
                    isSelected = true,
                    fromUi = true
                )
            )
        } else {
            owner.messageData.a(Integer.valueOf(-80))
        }
    }
}
