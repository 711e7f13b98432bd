/*
 * Presenter that fetches a single news item and shows it through the OrderView's showOrder. Its
 * init block takes the preference store and API client from the application's base component, so
 * both lateinit fields are set before loadNewsItem can be called. Each request's subscription is
 * added to disposables.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import telsanix.all.TelsaNixApplication

class NewsItemPresenter : BasePresenter<OrderView>() {
    val disposables = CompositeDisposable()

    lateinit var sharedPrefManager: PrefManager
    lateinit var telsaNixClient: ApiService2

    /**
     * Fetches one news item by id with the stored token. Success hides loading and passes the item
     * to showOrder, and errors go to ViewErrorHandler.
     */
    fun loadNewsItem(newsId: Int) {
        viewState.showLoading()
        disposables.add(
            telsaNixClient.getNewsItem(sharedPrefManager.getString("token"), newsId)
                 .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { newsitem ->
                        viewState.hideLoading()
                        viewState.showOrder(newsitem)
                    },
                    { t -> ViewErrorHandler(viewState, t).handle() }
                )
        )
    }

    init {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        sharedPrefManager = appComponent.provideStore()
        telsaNixClient = appComponent.provideClient()
    }
}
