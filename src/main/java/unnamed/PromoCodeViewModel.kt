package unnamed

import telsanix.all.TelsaNixApplication

class PromoCodeViewModel : BasePresenter<PromoCodeView>() {

    val disposables: CompositeDisposable = CompositeDisposable()
    lateinit var manager: PrefManager
    lateinit var telsaNixClient: ApiService2

    init {
        val component: AppComponent = TelsaNixApplication.getInstance().getComponent() as AppComponent
        manager = component.prefManager()
        telsaNixClient = component.apiService()
        // The view starts in its initial state before any promo code request is made.
        viewState.showInitialState()
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread; the
     * subscription is kept in disposables.
     */
    fun applyPromocode(id: Int?) {
        disposables.add(telsaNixClient.getPromocode(manager.getString("token"), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideProgress()
                    viewState.showPromoCode(it.data.promoCode)
                }, {
                    // Any failure of the request is routed to ErrorHandler.
                    ErrorHandler(viewState, it).handle()
                }))
    }
}
