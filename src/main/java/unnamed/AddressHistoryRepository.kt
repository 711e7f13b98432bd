package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope

class AddressHistoryRepository(private val client: ApiClient, private val manager: PrefManager) : ResultSource<List<AddressHistoryItem>>{
    private var cachedData: List<AddressHistoryItem>? = null
    private val handler = Handler(Looper.getMainLooper())
    private val scope = CoroutineScope(AppDispatchers.mainDispatcher)

    /**
     * The token is read on every call; the result is null when the response has no data.
     */
    suspend fun loadData(): List<AddressHistoryItem>? {
        val base = client
        val token = manager.getToken()
        val response = base.getAddressHistory(token)
        return response.data
    }
}
