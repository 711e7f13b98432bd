package unnamed

import unnamed.CompositeDisposable
import telsanix.all.TelsaNixApplication

class AppServicesViewModel : BasePresenter<AppServicesView>() {

    private var userRepository: ResourceManager
    private var settingsRepository: ApiService2
    private var prefManager: PrefManager

    /**
     * Dependencies come from the application component, so the application must be set up before
     * this view model is created.
     */
    init {
        (TelsaNixApplication.getInstance().getAppComponent() as AppComponent).let {
            prefManager = it.provideStore()
            settingsRepository = it.provideClient()
            userRepository = it.provideConfig()
        }
    }

    private val disposables = CompositeDisposable()

    fun matches(regex: Regex, s: String): Boolean {
        return regex.matches(s)
    }
}
