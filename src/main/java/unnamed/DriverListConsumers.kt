package unnamed

import io.reactivex.functions.Consumer

/**
 * Results of DriverManagerFragment's list requests for its presenter: page 0 (favorite drivers)
 * and page 1 (black list). Written from their callers in DriverManagerFragment.
 */
open class FirstListConsumer(private val presenter: PointsViewModel) : Consumer<DriverListResponse> {
    override fun accept(response: DriverListResponse) {
        val items = response.items.orEmpty().toMutableList()
        PointsViewModel.setPoints(presenter, items)
        presenter.viewState.hideLoading()
        presenter.viewState.showProblems(items)
    }
}

class SecondListConsumer(presenter: PointsViewModel) : FirstListConsumer(presenter)

open class FirstListErrorHandler(private val presenter: PointsViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        presenter.viewState.hideLoading()
        presenter.viewState.showError(error.message)
    }
}

class SecondListErrorHandler(presenter: PointsViewModel) : FirstListErrorHandler(presenter)

class FirstListClearErrorHandler(presenter: PointsViewModel) : FirstListErrorHandler(presenter)

/** A removed favorite (page 0) or an unblocked driver (page 1) leaves the list. */
typealias UnblockedDriverConsumer = RemoveItemObserver

typealias FirstListClearedConsumer<T> = ClearStateConsumer<T>
