package unnamed

import androidx.lifecycle.LiveData

/**
 * What the created orders' view model publishes: the orders with the selected one, the sheet's
 * message code, and the selected order's update.
 */
interface CreatedOrdersCallbacks {
    val ordersLive: LiveData<CreateOrderData>
    val message: LiveData<Int>
    val selection: LiveData<UpdateOrderData>
}
