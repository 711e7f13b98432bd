package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

/**
 * Holds what the news list asks news/list with: the token's store, the client and the
 * subscriptions.
 */
class NewsPresenter : BasePresenter<NewsView>() {
    val disposables = CompositeDisposable()
    val manager: PrefManager
    val telsaNixClient: ApiService2

    init {
        val appComponent = TelsaNixApplication.get().getBaseComponent()
        manager = appComponent.provideStore()
        telsaNixClient = appComponent.provideClient()
    }
}
