/*
 * Fetches the bonuses state from the API with the stored token and keeps the last result in both a
 * field and a LiveData. load answers from the field when it is set, and otherwise requests on an
 * IO thread and delivers on the main thread. clear empties the field and reloads with no-op
 * callbacks, so only tariffLiveData observers see the fresh value.
 */
package unnamed

import androidx.lifecycle.LiveData
import telsanix.all.TelsaNixApplication
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData

class BonusesRepository : ResultSource<ServerState> {
    private val prefManager: PrefManager
    private val telsaNixClient: ApiService2
    private val disposables = CompositeDisposable()
    private val tariffSource = MutableLiveData<ServerState>()
    val tariffLiveData: LiveData<ServerState>

    var cachedTariff: ServerState? = null

    init {
        tariffLiveData = tariffSource
        val component = TelsaNixApplication.get()
                .getBaseComponent() as AppComponent
        prefManager = component.provideStore()
        telsaNixClient = component.provideClient()
    }

    fun load(acceptData: (ServerState) -> Unit,
             acceptError: (Throwable) -> Unit) {
        cachedTariff?.also {
            acceptData(it)
            return
        }
        disposables.add(
                telsaNixClient.getBonuses(prefManager.getString("token"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // The result is cached and published before acceptData runs, so the
                            // callback already sees cachedTariff and the LiveData updated; a null
                            // data field throws here.
                            setTariff(it.data!!)
                            acceptData(it.data!!)
                        }, ErrorCallbackWrapper(acceptError)))
    }


    fun setTariff(tariff: ServerState) {
        cachedTariff = tariff
        // LiveData.setValue must run on the main thread, which load's observeOn gives network
        // results.
        tariffSource.value = tariff
    }

    fun clear() {
        cachedTariff = null
        load(EmptySuccessHandler(), EmptyErrorHandler())
    }
}
