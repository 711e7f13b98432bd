package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentAvailableRepository(val prefManager: PrefManager, val client: ApiService) : ResultSource<RouteInfo> {
    var cachedResult: RouteInfo? = null
    private val scope = CoroutineScope(Dispatchers.Main)
    private val mutableResult = MutableLiveData<Pair<Boolean, RouteInfo?>>()
    val result: LiveData<Pair<Boolean, RouteInfo?>> = mutableResult

    fun setPaymentAvailable(response: ApiResponse<RouteInfo>) {
        cachedResult = response.data
        mutableResult.postValue(Pair(false, cachedResult))
    }

    fun invalidateAndLoad() {
        cachedResult = null
        // Publishes (true, null) first so observers see a load in progress; the flag drops to
        // false once the load ends.
        mutableResult.value = Pair(true, cachedResult)
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    loadOrderStatus(this@PaymentAvailableRepository)
                }
                // A null result or a pos that is not a RouteInfo throws here and lands in the
                // catch.
                val resBegin = result!!.data as RouteInfo
                cachedResult = resBegin
                mutableResult.value = Pair(false, resBegin)
            } catch (ex: Exception) {
                // a failed load publishes the finished state with no result
                mutableResult.value = Pair(false, cachedResult)
            }
        }
    }
}
