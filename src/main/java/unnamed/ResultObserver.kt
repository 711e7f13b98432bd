/*
 * Ignores the emitted value; each item hides the progress and shows success.
 */
package unnamed

import io.reactivex.functions.Consumer

class ResultObserver<T>(private val presenter: ClientManagerViewModel) : Consumer<T> {
    override fun accept(t: T) {
        presenter.view.hideProgress()
        presenter.view.showSuccess()
    }
}
