/*
 * Keeps an address-history list in memory and fetches it from the API client, using the token read
 * from the preference manager.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AddressHistoryRepository(private val client: ApiService, private val manager: PrefManager) : ResultSource<List<AddressHistoryItem>>{
    var cachedData: List<AddressHistoryItem>? = null
    val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(Dispatchers.IO)

    fun saveHistory(data: List<AddressHistoryItem>?, onSaved: () -> Unit, onError: () -> Unit) {
        cachedData = data
        onSaved()
    }

    /**
     * Suspends on the client call and returns the response's data, which may be null.
     */
    suspend fun loadData(): List<AddressHistoryItem>? {
        val base = client
        val token = manager.getToken()
        val response = base.getAddressHistory(token)
        return response.data
    }
}
