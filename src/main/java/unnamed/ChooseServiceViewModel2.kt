/*
 * Holds a presenter's disposable container plus four dependencies taken from the application's
 * user component. All four dependencies are assigned in the constructor, so the user component
 * must already be available when this class is created.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import telsanix.all.TelsaNixApplication

class ChooseServiceViewModel2 : BasePresenter<ViewCallbacks>() {
    /**
     * Collects subscriptions so they can be cleared together.
     */
    val disposables = CompositeDisposable()

    lateinit var userRepository: ApiService2
    lateinit var managerRepository: PrefManager
    lateinit var resManager: ResourceManager

    lateinit var preferences: OrderListLoader

    /**
     * The lateinit fields are set here, so they are never read before assignment.
     */
    init {
        val userComponent = TelsaNixApplication.get().getUserComponent()
        userRepository = userComponent.appComponent.provideClient()
        managerRepository = userComponent.appComponent.provideStore()
        resManager = userComponent.appComponent.provideConfig()
        preferences = userComponent.lastRidesRepositoryProvider.get()
    }
}
