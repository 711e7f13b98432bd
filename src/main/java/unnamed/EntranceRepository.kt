package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EntranceRepository(private val client: ApiService, private val prefManager: PrefManager): ResultSource<List<Entrance>> {
    private val items = java.util.ArrayList<Entrance>()
    private val scope = CoroutineScope(Dispatchers.Main)
    var serviceData: FirmSettings? = null

    fun setServiceData(response: ApiResponse<FirmSettings?>) {
        serviceData = response.data
    }

    /**
     * The first successful load is cached. Calls made before it finishes each start their own
     * request.
     */
    override fun loadData(acceptData: (List<Entrance>) -> Unit, acceptError: (Throwable) -> Unit) {
        if (items.isNotEmpty()) {
            // Hands out the cached list itself, not a copy.
            acceptData.invoke(items)
        } else {
            scope.launch {
                try {
                    val result = withContext(Dispatchers.IO) {
                        client.getEntrances(prefManager.getToken())
                    }
                    val data = result.data!!
                    // Data is delivered before the cache is filled. A failure leaves the cache
                    // empty, so the next call retries.
                    acceptData.invoke(data)
                    items.clear()
                    items.addAll(data)
                } catch (error: Exception) {
                    acceptError.invoke(error)
                }
            }
        }
    }
}
