/*
 * On an Rx error, calls showLoading2 on the view model's view, then passes the error to
 * ViewErrorHandler.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorConsumer4(val presenter: ClientManagerViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.viewState.showLoading2()
        ViewErrorHandler(presenter.viewState, throwable).handle()
    }
}
