package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import telsanix.all.TelsaNixApplication

/** CardActionsDialogFragment as its presenter sees it. */
interface ServiceListCallbacks {
    fun showError(msg: String)
    fun showLoading()
    fun hideLoading()
    /** The card was not deleted. */
    fun showLoading2()
    /** The card was deleted. */
    fun hideLoading2()
}

/** Deletes a saved card (payment/remove) for CardActionsDialogFragment, its view (viewState). */
class CardActionsPresenter(val viewState: ServiceListCallbacks) {
    val disposables = CompositeDisposable()
    val client: ApiService2 = TelsaNixApplication.get().getBaseComponent().provideClient()
    val prefManager: PrefManager = TelsaNixApplication.get().getBaseComponent().provideStore()
}

fun ApiService2.deleteCard(token: String, cardToken: String) = removePayment(token, cardToken)

class CardDeletedConsumer(private val presenter: CardActionsPresenter) : Consumer<ApiResponse<Boolean>> {
    override fun accept(response: ApiResponse<Boolean>) {
        presenter.viewState.hideLoading()
        if (response.data == true) presenter.viewState.hideLoading2() else presenter.viewState.showLoading2()
    }
}

class CardDeleteErrorConsumer(private val presenter: CardActionsPresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        presenter.viewState.hideLoading()
        presenter.viewState.showLoading2()
    }
}

/** The info alert the card dialog shows its outcome in. */
typealias CardActionsDialogFragmentAlert = OrderCancelledDialog
