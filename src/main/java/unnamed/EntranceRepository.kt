/*
 * Serves a list of entrances fetched through the API client with the stored token, answering later
 * calls from an in-memory copy, and saves firm settings into preferences. loadData runs the
 * request on the IO dispatcher inside a coroutine started on the main dispatcher, so both of its
 * callbacks run on the main thread. setServiceData keeps the latest settings in memory and hands
 * the whole response to storeFirmSettings, which writes each setting under its own preference key.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EntranceRepository(private val client: ApiService, private val prefManager: PrefManager): ResultSource<List<Entrance>> {
    /**
     * Cache of the last fetched list; an empty cache is treated as not loaded yet.
     */
    private val items = java.util.ArrayList<Entrance>()
    /**
     * Coroutines from loadData start on the main dispatcher, so the callbacks run on the main
     * thread.
     */
    val scope = CoroutineScope(Dispatchers.Main)
    var serviceData: FirmSettings? = null

    /**
     * A response with null data sets serviceData to null but leaves the stored preferences as they
     * were.
     */
    fun setServiceData(response: ApiResponse<FirmSettings?>) {
        serviceData = response.data
        storeFirmSettings(prefManager, response)
    }

    override fun loadData(acceptData: (List<Entrance>) -> Unit, acceptError: (Throwable) -> Unit) {
        // A fetch that returns an empty list leaves the cache empty, so the next call fetches
        // again; calls made while a fetch is still running start their own fetch too.
        if (items.isNotEmpty()) {
            // Answers synchronously, passing the same cached list instance every time.
            acceptData.invoke(items)
        } else {
            scope.launch {
                try {
                    val result = withContext(Dispatchers.IO) {
                        client.getEntrances(prefManager.getToken())
                    }
                    // Null data throws here and reaches acceptError the same way a network failure
                    // does.
                    val data = result.data!!
                    // The caller gets the fetched list before the cache is refilled; if acceptData
                    // throws, the catch reports that as an error and the cache stays empty.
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

/** The firm's settings, each kept under its own key, as the phone screen and start-up load them. */
fun storeFirmSettings(prefManager: PrefManager, apiResponse: ApiResponse<*>) {
    // With non-null data, the data must be FirmSettings or the first cast throws
    // ClassCastException.
    if (apiResponse.data != null) {
        prefManager["text_pered_add_card"] = (apiResponse.data as FirmSettings).textPeredAddCard
        prefManager["text_warning_select_card"] = (apiResponse.data as FirmSettings).textWarningSelectCard
        prefManager["allow_coord_order"] = (apiResponse.data as FirmSettings).allowCoordOrder
        prefManager["api_key_google"] = (apiResponse.data as FirmSettings).apiKeyGoogle
        prefManager["centr_karti"] = (apiResponse.data as FirmSettings).centrKarti
        prefManager["currency_unicode"] = (apiResponse.data as FirmSettings).currencyUnicode
        prefManager["current_pager_item"] = (apiResponse.data as FirmSettings).currentPagerItem
        prefManager["email_dlya_otzivov_voditelei"] = (apiResponse.data as FirmSettings).emailDlyaOtzivovVoditelei
        prefManager["hide_sms"] = (apiResponse.data as FirmSettings).hideSms
        prefManager["granica_snijenia_stoimosti_v_cliente"] = (apiResponse.data as FirmSettings).granicaSnijeniaStoimostiVKliente
        prefManager["kod_strani"] = (apiResponse.data as FirmSettings).kodStrani
        prefManager["language"] = (apiResponse.data as FirmSettings).language
        prefManager["max_count_orders"] = (apiResponse.data as FirmSettings).maxCountOrders
        prefManager["nakrutka_increment"] = (apiResponse.data as FirmSettings).nakrutkaIncrement
        prefManager["order_cancel_reason"] = (apiResponse.data as FirmSettings).orderCancelReason
        prefManager["payment_system_in_client_app"] = (apiResponse.data as FirmSettings).paymentSystemInClientApp
        prefManager["payment_url_client"] = (apiResponse.data as FirmSettings).paymentUrlClient
        prefManager["prevent_listen_password"] = (apiResponse.data as FirmSettings).preventListenPassword
        prefManager["requery_entry_entrance"] = (apiResponse.data as FirmSettings).requeryEntryEntrance
        prefManager["without_second_point"] = (apiResponse.data as FirmSettings).withoutSecondPoint
        prefManager["disp_phone"] = (apiResponse.data as FirmSettings).dispPhone
        prefManager["osm_tile_server"] = (apiResponse.data as FirmSettings).osmTileServer
        prefManager["bad_rating_reason"] = (apiResponse.data as FirmSettings).badRatingReason
        prefManager["count_iskl_bort_mobile"] = (apiResponse.data as FirmSettings).countIsklBortMobile
        prefManager["time_before_predv"] = (apiResponse.data as FirmSettings).timeBeforePredv
        prefManager["min_time_preorder_create_minute"] = (apiResponse.data as FirmSettings).minTimePreorderCreateMinute
        prefManager["typeOfService"] = (apiResponse.data as FirmSettings).typeOfService
        prefManager["besplatnoe_ogidanie"] = (apiResponse.data as FirmSettings).besplatnoeOgidanie
    }
}
