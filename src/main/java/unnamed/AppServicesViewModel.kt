/*
 * Presenter for a PromocodeDialogView that, on construction, takes its preference store, API
 * client and resource manager from the application's base component, and offers a regex helper.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

class AppServicesViewModel : BasePresenter<PromocodeDialogView>() {

    var resourcesManager: ResourceManager
    var client: ApiService2
    var prefManager: PrefManager

    init {
        TelsaNixApplication.get().getBaseComponent().let {
            prefManager = it.provideStore()
            client = it.provideClient()
            resourcesManager = it.provideConfig()
        }
    }

    val disposables = CompositeDisposable()

    /**
     * Regex.matches succeeds only when the whole string matches, not a substring.
     */
    fun matches(regex: Regex, s: String): Boolean {
        return regex.matches(s)
    }
}
