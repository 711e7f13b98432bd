/*
 * RxJava error consumer that hides the PointsViewModel view's loading indicator and prints the
 * stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorHandler<T>(private val presenter: PointsViewModel) : Consumer<T> {
    override fun accept(it: T) {
        it as Throwable
        presenter.view.hideLoading()
        it.printStackTrace()
    }
}
