/*
 * On success, hides the loading state, removes the point at the stored position and shows what
 * remains, or an empty list.
 */
package unnamed

import io.reactivex.functions.Consumer

class RemoveItemObserver(private val presenter: PointsViewModel, private val position: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        presenter.view.hideLoading()
        presenter.points?.removeAt(position)
        presenter.view.showProblems(presenter.points ?: listOf())
    }
}
