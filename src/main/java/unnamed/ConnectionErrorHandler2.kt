/*
 * RxJava error consumer: casts the item to Throwable, shows the could-not-connect message on the
 * presenter's view, then prints the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class ConnectionErrorHandler2<T>(val presenter: ConnectionPresenter) : Consumer<T> {
    override fun accept(it: T) {
        it as Throwable
        presenter.view.showError(presenter.context.getString(R.string.error_could_not_connect_internet))
        it.printStackTrace()
    }
}
