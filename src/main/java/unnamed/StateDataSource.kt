package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource
import telsanix.all.TelsaNixApplication

/**
 * The ride history page by page (history/get/last_rides, from offset 0 by tens): the first page
 * through OrderListLoader, the next ones on the paged list's fetch thread. onLoading hears the
 * first page's end; emptyState says whether the history is empty.
 */
class StateDataSource(private val onLoading: (Boolean) -> Unit) : PositionalDataSource<Order>() {
    val emptyState = MutableLiveData<Boolean>()
    private val loader = TelsaNixApplication.get().getUserComponent().lastRidesRepositoryProvider.get()

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Order>) {
        loader.loadOrders({ PagedResultCallback(this, callback)(it); onLoading(false) }) { onLoading(false) }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Order>) {
        val page = try {
            loader.client.getLastRides(loader.prefManager.getString("token"), params.startPosition).blockingFirst()
        } catch (e: Exception) {
            return
        }
        callback.onResult(page.data.orEmpty())
    }
}
