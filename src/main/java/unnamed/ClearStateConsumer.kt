/*
 * Rx success consumer that casts the result to SimpleResponse, then hides loading and clears the
 * presenter's view.
 */
package unnamed

class ClearStateConsumer<T>(private val presenter: PointsViewModel) : io.reactivex.functions.Consumer<T> {

    override fun accept(pResult: T) {
        pResult as SimpleResponse
        presenter.viewState.hideLoading()
        presenter.viewState.clear()
    }
}
