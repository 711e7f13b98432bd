package unnamed

import androidx.lifecycle.LiveData
import telsanix.all.TelsaNixApplication

/**
 * A cached tariff is returned without a network call, so a second load never reaches the server
 * until clear() drops the cache.
 */
class BonusesRepository : Callback<ServerState> {
    private val prefManager: PrefManager
    private val telsaNixClient: ApiService2
    private val disposables = ch1()
    private val tariffSource = se<ServerState>()
    val tariffLiveData: LiveData<ServerState>

    var cachedTariff: ServerState? = null

    init {
        ViewUtils.asLiveData(tariffSource)
        tariffLiveData = tariffSource
        val component = TelsaNixApplication.getInstance()
                .getBaseComponent() as AppComponent
        prefManager = component.provideStore()
        telsaNixClient = component.provideClient()
    }

    fun load(acceptData: (ServerState) -> Unit,
             acceptError: (Throwable) -> Unit) {
        // The return leaves load() itself, so acceptError is never called when a cached value
        // exists.
        cachedTariff?.also {
            acceptData(it)
            return
        }
        disposables.c(
                telsaNixClient.getBonuses(prefManager.getString("token"))
                        .b(gj1.a())
                        .a(ah1.a())
                        .a(gh1 {
                            // Cache and LiveData are updated before the caller's callback runs, so
                            // the callback already sees the new value.
                            setTariff(it.data)
                            acceptData(it.data)
                        }, ErrorCallbackWrapper(acceptError)))
    }


    fun setTariff(tariff: ServerState) {
        cachedTariff = tariff
        tariffSource.a(tariff)
    }

    /**
     * Drops the cache, so the following load always fetches; the result reaches only
     * tariffLiveData observers.
     */
    fun clear() {
        cachedTariff = null
        load(EmptySuccessHandler(), EmptyErrorHandler())
    }
}
