package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

class OneRowSearchCoroutine(
    private val viewModel: TypeAddressViewModel,
    private val query: String,
    private val locale: String,
    private val latitude: Double,
    private val longitude: Double
) : suspend CoroutineScope.() -> Unit {

    suspend fun run() {
        try {
            // The request and the change to the addresses list both run on Main; the results are
            // set right after, in the same step, so the list's adapter hears of the change before
            // any layout pass.
            withContext(Dispatchers.Main) {
                val response = viewModel.getClient()!!.searchAddressMultiOneRow(
                    viewModel.getPrefManager()!!.token, query, locale, latitude, longitude)
                val suggestions = response.data ?: emptyList()
                viewModel.addresses.clear()
                // Each result becomes a RoutePoint. A missing description becomes "", and coords
                // are "lat,lon", for example "45.5,-122.6".
                viewModel.addresses.addAll (suggestions.map{
                        mIsoPoint ->
                    val point = RoutePoint().apply {
                        this.id = mIsoPoint.id
                        title = mIsoPoint.name
                        subtitle = (mIsoPoint.description ?: "").trim()
                        coords = "${mIsoPoint.lat},${mIsoPoint.lon}"
                        distance = mIsoPoint.distance
                        street = mIsoPoint.street ?: ""
                        type = mIsoPoint.type
                    }
                    point
                })
            }
            // Posts true here when the search found nothing.
            viewModel.getLoadingLiveData().setValue(viewModel.addresses.isEmpty())
            viewModel.getLoadingState().setValue(false)
            viewModel.getAddressesLiveData().setValue(TypeAddressBaseModel(
                viewModel.addresses,
                -18,
                viewModel.getPrefManager()!!.fontSize
            ))
        } catch (e: Exception) {
            // On any failure only the loading state is reset and the error logged; the addresses
            // live data gets no new value.
            viewModel.getLoadingState().postValue(false)
            ErrorLogger().log(e)
        }
    }

    /** Launched as the coroutine's block. */
    override suspend fun invoke(scope: CoroutineScope) = run()
}
