package unnamed

import telsanix.all.TelsaNixApplication

class BonusPresenter : BasePresenter<BaseView>() {
    lateinit var presenter: BonusesRepository
    lateinit var client: ApiService
    lateinit var prefManager: PrefManager
    lateinit var navigator: BonusesData
    lateinit var orderId: String
    var pageIndex = 0
    var scrollOffset = 0.0

    init {
        // Throws if no user component exists. navigator and orderId are not set here and must be
        // assigned before use.
        val userComponent = TelsaNixApplication.get().getUserComponent()
        presenter = userComponent.bonusesRepositoryProvider.get()
        client = userComponent.appComponent.provideRepository()
        prefManager = userComponent.appComponent.provideStore()
    }

    /** The order's bonus range and step (navigator holds it). */
    var bonusesData: BonusesData
        get() = navigator
        set(value) {
            navigator = value
        }

    /** The bonuses chosen to spend on the order. */
    var bonusValue = 0.0

    /** The firm's bonus logic; with "pbncror" each change of the bonuses recalculates the price. */
    var expectedLogic = ""

    /** The screen told of the bonus range and of the price the bonuses give. */
    lateinit var routeCallbacks: RouteCallbacks

    val calculator: RouteCallbacks
        get() = routeCallbacks
}
