/*
 * Exposes observable CalcPriceData and a CurrentOrderData value named router.
 */
package unnamed

import androidx.lifecycle.LiveData

interface ViewStateHolder {

    val stateLiveData: LiveData<CalcPriceData>

    val router: CurrentOrderData
}
