package unnamed

import androidx.lifecycle.Observer
import telsanix.all.TelsaNixApplication

/**
 * Loads the payment ways (payment/available: cards, payment types) and, when bonuses are a
 * payment type, the client's bonuses, and shows them on the payment dialog.
 */
class PaymentMethodsPresenter(private val view: PaymentMethodsView) {

    val paymentAvailableRepository: PaymentAvailableRepository =
        TelsaNixApplication.get().getUserComponent().paymentAvailableRepositoryProvider.get()

    /** The saved cards come with the payment ways. */
    val creditCardsRepository: PaymentAvailableRepository
        get() = paymentAvailableRepository

    private val bonusesRepository: BonusesRepository =
        TelsaNixApplication.get().getUserComponent().bonusesRepositoryProvider.get()

    var routeInfo: RouteInfo? = null
    var bonusInfo: ServerState? = null

    /** (loading, payment ways) from the repository. */
    val availablePaymentsObserver = Observer<Pair<Boolean, RouteInfo?>> { (loading, info) ->
        view.showPaymentLoading(loading)
        if (!loading && info != null) {
            routeInfo = info
            view.showPaymentMethods(info)
            if (info.paymentTypes.contains("bonuses")) {
                bonusesRepository.load({
                    bonusInfo = it
                    view.observeBonuses()
                }, { view.hideBonuses() })
            }
        }
    }

    /** Shows the cached payment ways at once, or loads them when none are cached. */
    fun loadPaymentMethods() {
        paymentAvailableRepository.result.removeObserver(availablePaymentsObserver)
        paymentAvailableRepository.result.observeForever(availablePaymentsObserver)
        if (paymentAvailableRepository.cachedResult == null) {
            paymentAvailableRepository.invalidateAndLoad()
        }
    }
}
