/*
 * Keeps the list of created orders and the selected index, and publishes them through LiveData for
 * the bottom sheet, messages and selection. Input arrives as bridge messages addressed to this
 * class. List updates and sends go through one single-thread executor, so they run in the order
 * they were queued. Cancelling an order runs as a coroutine on the IO dispatcher. The bridge
 * observer is added in init and removed in onCleared, where the executor is also shut down.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.util.Collections
import java.util.concurrent.Executors
import telsanix.portland.R

class CreatedOrdersViewModel(val viewModelBridge: ObserverHolder) : BaseViewModel(), CreatedOrdersCallbacks {
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Ignores messages meant for other classes. Code 1000 replaces the orders on the executor
     * thread, code 1001 stores the created order's id, and code 1002 runs RideStateUpdater right
     * away on the thread that delivered the message.
     */
    private val bridgeObserver = Observer<BridgeMessage> { bridgeMessage ->
        if (bridgeMessage.to == this.javaClass) {
            when (bridgeMessage.what) {
                1000 -> {
                    @Suppress("UNCHECKED_CAST")
                    executor.execute(ApplyItemsRunnable(this, bridgeMessage.message as List<Order>))
                }
                1001 -> {
                    creationStatus = (bridgeMessage.message as OrderCreationData).orderId
                }
                1002 -> {
                    // On the main thread (the socket's): RideStateUpdater sets the live data's values.
                    RideStateUpdater(this, bridgeMessage.message as Order).run()
                }
            }
        }
    }
    val stateData = SingleLiveEvent<CreatedOrdersMessageEvent>()
    val messageData = MutableLiveData<Int>()
    val bottomSheetData = MutableLiveData<CreateOrderData>()
    val selectionData = MutableLiveData<UpdateOrderData>()
    private val sheetData = MutableLiveData<CreatedOrdersStatusItem>()
    val sheetDataLive: LiveData<CreatedOrdersStatusItem>
        get() = sheetData
    /**
     * Synchronized because the executor thread and callers of selectOrder and updateBottomSheet
     * use it at the same time.
     */
    val orders: MutableList<Order> = Collections.synchronizedList(ArrayList<Order>())
    override val ordersLive: LiveData<CreateOrderData>
        get() = bottomSheetData
    override val message: LiveData<Int>
        get() = messageData
    val state2: LiveData<CreatedOrdersMessageEvent>
        get() = stateData

    init {
        // observeForever is not tied to any lifecycle, so the observer stays registered until
        // onCleared removes it.
        viewModelBridge.listeners.observeForever(bridgeObserver)
    }

    override fun onCleared() {
        viewModelBridge.listeners.removeObserver(bridgeObserver)
        executor.shutdown()
    }

    var creationStatus = 0

    override val selection: LiveData<UpdateOrderData>
        get() = selectionData
    @Volatile
    var selectedIndex = 0

    fun resetMessage() {
        messageData.postValue(-180)
    }

    fun sendSelectedOrders() {
        // Queued behind any pending order update from the bridge, so it sends the list as it
        // stands after that update. When the list is not empty, selectedIndex must be below its
        // size.
        executor.execute {
            if (orders.isNotEmpty()) {
                val msg = ": -$orders"
                Log.println(Log.ASSERT, javaClass.simpleName, msg)
                messageData.postValue(-240)
                viewModelBridge.listeners.postValue(
                    BridgeMessage(this@CreatedOrdersViewModel.javaClass, CurrentOrderViewModel::class.java, 1010, Any())
                )
                bottomSheetData.postValue(CreateOrderData(orders, selectedIndex))
                selectionData.postValue(UpdateOrderData(orders[selectedIndex], true, true))
            } else {
                messageData.postValue(-120)
            }
        }
    }

    fun cancelOrder(reason: String, orderId: Int) {
        // Posts a -6 event with (true, "") before the request. Only a failure posts a second -6
        // event, with false and a message: the no-internet text for ConnectException and the
        // no-server-response text for any other exception.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    stateData.postValue(CreatedOrdersMessageEvent(-6, args = Pair(true, "")))
                    client.cancelOrder(prefManager.token, orderId, reason)
                } catch (e: Exception) {
                    e.printStackTrace()
                    stateData.postValue(CreatedOrdersMessageEvent(-6, args = Pair(false,
                        if (e is ConnectException) {
                            resManager.getString(R.string.error_no_internet_connection)
                        } else {
                            resManager.getString(R.string.error_could_not_get_server_response)
                        }
                    )))
                }
            }
        }
    }

    /**
     * The index must be within orders; any other value throws when the order is read, after
     * selectedIndex has already been changed.
     */
    fun selectOrder(index: Int) {
        selectedIndex = index
        selectionData.postValue(UpdateOrderData(orders[index], true, true))
    }

    /**
     * The UI receives the order together with a callback, and calls it with a reason and an order
     * id to start cancelOrder.
     */
    fun showCancelConfirmation(order: Order) {
        stateData.postValue(CreatedOrdersMessageEvent(-3, action = { message: String, id: Int ->
            cancelOrder(message, id)
        }, args = order))
    }

    fun updateBottomSheet(data: CreatedOrdersStatusItem) {
        Log.println(Log.VERBOSE, CreatedOrdersViewModel::class.java.simpleName, "BottomSheetData: $data")
        // Passes on only data for the selected order. With 2 orders and selectedIndex 2 the data
        // is dropped, and so is data whose orderId differs.
        if (selectedIndex < orders.size) {
            if (data.orderId == orders[selectedIndex].orderId) {
                sheetData.postValue(data)
            }
        }
    }
}
