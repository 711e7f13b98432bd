/*
 * Casts each value to Throwable, shows the connection-error string on the ConnectionPresenter's
 * view and prints the trace.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class InternetErrorHandler2<T>(private val presenter: ConnectionPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val ex = t as Throwable
        presenter.view.showError(presenter.resManager.getString(R.string.error_could_not_connect_internet))
        ex.printStackTrace()
    }
}
