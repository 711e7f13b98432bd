/*
 * RxJava error handler that hides the view model's loading indicator and prints the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorConsumer3(val presenter: PointsViewModel) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        presenter.view.hideLoading()
        error.printStackTrace()
    }
}
