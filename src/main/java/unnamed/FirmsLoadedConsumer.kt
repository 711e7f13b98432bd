package unnamed

import io.reactivex.functions.Consumer

/**
 * Keeps the loaded firm list in the loader, then hands it on.
 */
class FirmsLoadedConsumer(
    private val loader: FirmGroupLoader,
    private val acceptData: (List<FirmModel>) -> Unit
) : Consumer<ApiResponse<List<FirmModel>>> {
    override fun accept(response: ApiResponse<List<FirmModel>>) {
        val firms = response.data ?: emptyList()
        loader.firms = firms
        acceptData(firms)
    }
}
