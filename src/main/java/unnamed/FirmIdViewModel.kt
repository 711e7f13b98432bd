package unnamed

import unnamed.AndroidSchedulers
import unnamed.CompositeDisposable
import unnamed.Schedulers
import telsanix.all.TelsaNixApplication

class FirmIdViewModel : BasePresenter<PaymentMethodsContract>() {
    private val disposables = CompositeDisposable()
    private lateinit var telsaNixClient: ApiService2
    private lateinit var prefManager: PrefManager

    init {
        TelsaNixApplication.instance.baseComponent.also {
            telsaNixClient = it.provideClient()
            prefManager = it.provideStore()
        }
    }

    /**
     * Looks up getTermsOfUse with the stored FirmId. Success opens card entry with the returned
     * data, and any failure falls back to the card list.
     */
    fun fetchFirmId() {
        disposables.add(telsaNixClient.getTermsOfUse(prefManager.get("FirmId"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.openAddCard(it.data as String)
            }, {
                view.loadCards()
                it.printStackTrace()
            }))
    }
}
