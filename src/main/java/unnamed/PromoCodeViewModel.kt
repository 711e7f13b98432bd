package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

class PromoCodeViewModel : BasePresenter<PromoCodeView>() {

    val disposables: CompositeDisposable = CompositeDisposable()
    lateinit var manager: PrefManager
    lateinit var telsaNixClient: ApiService2

    init {
        val component = TelsaNixApplication.get().getBaseComponent()
        manager = component.provideStore()
        telsaNixClient = component.provideClient()
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread; the
     * subscription is kept in disposables.
     */
    fun loadPromocode(id: Int?) {
        // The view starts in its loading state before the promo code request is made.
        viewState.showLoading()
        disposables.add(telsaNixClient.getPromocode(manager.getString("token"), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showContent()
                    viewState.setPromocode(it.data!!.promoCode ?: "")
                }, {
                    // Any failure of the request is routed to ViewErrorHandler.
                    ViewErrorHandler(viewState, it).handle()
                }))
    }
}
