/*
 * On an Rx error, hides the view's loading state and prints the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer

class StackTraceConsumer(val presenter: PointsViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.viewState.hideLoading()
        throwable.printStackTrace()
    }
}
