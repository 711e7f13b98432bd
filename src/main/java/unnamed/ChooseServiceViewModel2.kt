package unnamed

import unnamed.CompositeDisposable
import telsanix.all.TelsaNixApplication

class ChooseServiceViewModel2 : BasePresenter<ViewCallbacks>() {
    val disposables = CompositeDisposable()

    lateinit var userRepository: ApiService2
    lateinit var managerRepository: PrefManager
    lateinit var resManager: ResourceManager

    lateinit var preferences: LastRidesRepository

    /**
     * Every lateinit field is assigned here, so all are set before any other member runs.
     */
    init {
        // The cast throws ClassCastException if userComponent is not a FragmentComponent, failing
        // construction.
        val userComponent: AppComponent.FragmentComponent = TelsaNixApplication.Companion.getInstance().userComponent as AppComponent.FragmentComponent
        userRepository = userComponent.provideUserRepository()
        managerRepository = userComponent.provideManagerRepository()
        resManager = userComponent.provideResourceManager()
        preferences = userComponent.lastRidesRepository
    }
}
