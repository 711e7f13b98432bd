package unnamed

import io.reactivex.functions.Consumer

class RemoveItemObserver(private val presenter: PointsViewModel, private val position: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.view.hideProgress()
        // position must still point at the same item. If points is null, nothing is removed and an
        // empty list is shown.
        presenter.points?.removeAt(position)
        presenter.view.showPoints(presenter.points ?: listOf())
    }
}
