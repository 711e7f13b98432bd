/*
 * Works out an order's price on a background coroutine and publishes the result through the state
 * LiveData. calcPrice cancels any running calculation, builds a cache key from part of the order,
 * and either reposts a cached result or calls the API. For a call it posts CalcPriceData(true,
 * null, null) first, then CalcPriceData(false, null, price) on success or CalcPriceData(false, ex,
 * null) on failure. Only successful results are cached, so failed orders are retried on the next
 * call.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import java.util.Collections

class CalcPriceRepository(
    private val client: ApiService,
    private val prefManager: PrefManager,
    private val gson: Gson
) {
    /**
     * Holds the most recent calculation so that a newer call can cancel it before it posts its
     * result.
     */
    private var calcJob: Job? = null
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Synchronized because calculations run on IO threads and jobs that overlap may read and write
     * it at the same time.
     */
    private val cache: MutableMap<CalcPriceCacheKey, CalcPriceData> = Collections.synchronizedMap(HashMap())
    private val stateSource: MutableLiveData<CalcPriceData> = MutableLiveData()
    val state: LiveData<CalcPriceData> = stateSource

    fun calcPrice(currentOrderData: CurrentOrderData) {
        // With no points nothing is posted and any running job is left going.
        if (currentOrderData.points.isEmpty()) {
            return
        }
        calcJob?.cancel()
        calcJob = this.scope.launch {
            // Only points, options, bonus and datePre form the key, so orders that differ in any
            // other field share one cached price.
            val key = CalcPriceCacheKey(
                currentOrderData.points,
                currentOrderData.options,
                currentOrderData.bonus,
                currentOrderData.datePre
            )
            Log.i(
                this@CalcPriceRepository.javaClass.simpleName,
                key.toString()
            )
            val targetState = this@CalcPriceRepository.cache[key]
            if (targetState != null) {
                // postValue is used because this runs on an IO thread, not the main thread.
                this@CalcPriceRepository.stateSource.postValue(targetState)
            } else {
                try {
                    this@CalcPriceRepository.stateSource.postValue(
                        CalcPriceData(true, null, null)
                    )
                    val calcOrderPrice = this@CalcPriceRepository.client.calcOrderPrice(
                        this@CalcPriceRepository.prefManager.getToken(), this@CalcPriceRepository.gson.toJson(
                            currentOrderData
                        )
                    )
                    val price = calcOrderPrice.data
                    Log.i(this@CalcPriceRepository.javaClass.simpleName, price.toString())
                    val data = CalcPriceData(false, null, price)
                    this@CalcPriceRepository.stateSource.postValue(data)
                    // Stored after posting; a later call with equal key fields skips the network
                    // entirely.
                    this@CalcPriceRepository.cache[key] = data
                } catch (ex: Exception) {
                    this@CalcPriceRepository.stateSource.postValue(
                        CalcPriceData(false, ex, null)
                    )
                }
            }
        }
    }
}
