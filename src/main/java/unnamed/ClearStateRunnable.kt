/*
 * Resets the current order: clears the route, clears points using force, publishes an empty
 * CurrentOrderData, then calls initCurrentOrder.
 */
package unnamed

class ClearStateRunnable(private val owner: CurrentOrderViewModel, private val force: Boolean) : Runnable {
    override fun run() {
        owner.setCurrentRoute(null)
        owner.setClearPoints(force)
        owner.currentOrderLiveDataInternal.setValue(CurrentOrderData())
        owner.initCurrentOrder()
    }
}
