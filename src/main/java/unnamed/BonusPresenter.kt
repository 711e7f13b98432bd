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
}
