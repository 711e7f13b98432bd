/*
 * Loads the friends who used a given promo code and hands them to a ServiceListView.
 * applyPromocode shows loading and calls getPromoFriendList with the stored token on io. On the
 * main thread it hides loading and shows the items; a failure goes to ViewErrorHandler.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import telsanix.all.TelsaNixApplication

/**
 * The friends who signed up with the client's promo code (account/get/promo_actions_friend_list).
 */
class PromocodePresenter : BasePresenter<ServiceListView>() {
    val disposables = CompositeDisposable()
    val manager: PrefManager
    val resManager: ResourceManager
    private val client: ApiService2

    /**
     * The store, resources and API client are all taken from the application's base component when
     * the presenter is built.
     */
    init {
        val component = TelsaNixApplication.get().getBaseComponent()
        manager = component.provideStore()
        resManager = component.provideConfig()
        client = component.provideClient()
    }

    fun applyPromocode(promocode: String) {
        viewState.showLoading()
        // Each call adds a new subscription to disposables, and earlier requests keep running.
        disposables.add(client.getPromoFriendList(manager.getString("token"), promocode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.hideLoading()
                // A response with null data shows as an empty list.
                viewState.updateItems(it.data ?: emptyList())
            }, { ViewErrorHandler(viewState, it).handle() }))
    }
}
