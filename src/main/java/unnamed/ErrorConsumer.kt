/*
 * Handles an RxJava error by hiding the view model's loading indicator and printing the stack
 * trace.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorConsumer<T : Any?> internal constructor(private val presenter: PointsViewModel) : Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.view.hideLoading()
        throwable.printStackTrace()
    }
}
