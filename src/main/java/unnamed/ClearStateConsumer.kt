package unnamed

class ClearStateConsumer<T>(private val presenter: PointsViewModel) : gh1<T> {

    /**
     * The cast throws ClassCastException unless the result is an OperationResult. It runs before
     * the view state is touched.
     */
    override fun a(pResult: T) {
        pResult as OperationResult
        presenter.viewState.hideLoading()
        presenter.viewState.clear()
    }
}
