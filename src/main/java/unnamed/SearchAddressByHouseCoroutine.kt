package unnamed

import android.os.Handler
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

class SearchAddressByHouseCoroutine(private val viewModel: TypeAddressViewModel, private val street: RoutePoint) : suspend CoroutineScope.() -> Unit {

    suspend fun TypeAddressViewModel.searchAddressByHouse(params: RoutePoint) {
        try {
            val houses = withContext(AppDispatchers.mainDispatcher) {
                val api_key          = prefManager.token
                val city             = params.city ?: ""
                val street           = params.street ?: ""
                val addresses        = client.searchHouse(api_key, city, street).data ?: emptyList()
                addresses.map {
                    RoutePoint(params.city, params.street, params.entrance, params.comment, params.name, params.building, params.district, params.coordinates, params.house, params.details).apply {
                        house = it.number
                        coordinates = "${it.lat},${it.lon}"
                        type = "address"
                    }
                }
            }
            // The shown list is changed back on the main thread, in the step that tells its
            // adapter, so no layout pass meets it changed before that.
            addresses.clear()
            addresses.addAll(houses)

            // post result
            loadingLiveData.setValue(addresses.isEmpty())
            progressLiveData.setValue(false)
            addressesLiveData.setValue(TypeAddressBaseModel(addresses, -18, prefManager.fontSize))
            Handler().postDelayed({ streetSearchActive = false }, 510)
        } catch (e: Exception) {
            if (addressSearchJob?.isActive != true && streetSearchJob?.isActive != true) progressLiveData.setValue(false)
            errorLiveData.setValue(ErrorParser().parse(e))
        }
    }

    /** Launched as the coroutine's block: the houses of the clicked street. */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.searchAddressByHouse(street)
}
