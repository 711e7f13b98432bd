/*
 * Presenter that requests terms-of-use data for the FirmId stored in preferences and passes the
 * outcome to its view. Its client and preference store come from the application's base component
 * during construction. The request runs on the IO scheduler and answers on the main thread.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

class FirmIdViewModel : BasePresenter<PaymentMethodsContract>() {
    private val disposables = CompositeDisposable()
    private lateinit var telsaNixClient: ApiService2
    private lateinit var prefManager: PrefManager

    init {
        TelsaNixApplication.get().getBaseComponent().also {
            telsaNixClient = it.provideClient()
            prefManager = it.provideStore()
        }
    }

    fun fetchFirmId() {
        disposables.add(telsaNixClient.getTermsOfUse(prefManager.getString("FirmId"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success it opens card entry with the response data cast to String. On failure
                // the view loads cards instead.
                view.openAddCard(it.data as String)
            }, {
                view.loadCards()
                it.printStackTrace()
            }))
    }
}
