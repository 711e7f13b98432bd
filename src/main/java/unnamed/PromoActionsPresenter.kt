/*
 * Loads promo actions for the view. It shows loading, fetches the actions on the IO dispatcher
 * with the stored token, then back on the main thread hides loading and shows the list.
 * Dependencies come from the application's base component when the presenter is built. Any error
 * other than cancellation goes to ViewErrorHandler.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.all.TelsaNixApplication

class PromoActionsPresenter: BasePresenter<PromoActionsView>() {

    /**
     * Main dispatcher, so the view calls after withContext run on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    lateinit var sharedPrefManager: PrefManager
    lateinit var telsaNixNewClient: ApiService

    init {
        val component = TelsaNixApplication.get().getBaseComponent()
        sharedPrefManager = component.provideStore()
        telsaNixNewClient = component.provideRepository()
    }

    fun loadPromoActions() {
        viewState.showLoading()

        scope.launch {
                try {
                    // Only the request runs off the main thread; a null data field is shown as an
                    // empty list.
                    val actions = withContext(Dispatchers.IO) {
                        telsaNixNewClient.getPromoActions(sharedPrefManager.getString("token"))
                    }
                    viewState.hideLoading()
                    viewState.showNews(actions.data ?: emptyList())
                } catch (e: Throwable) {
                    // Cancellation is rethrown; any other Throwable from the request or the view calls goes to ErrorState.
                    if (e is CancellationException) throw e
                    ViewErrorHandler(viewState, e).handle()
                }
        }
    }
}
