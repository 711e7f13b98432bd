/*
 * Error consumer that, for any throwable, shows the presenter's could-not-connect-to-internet
 * message on its view and then prints the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class ConnectionErrorHandler3<in T> internal constructor(
        private val presenter: ChooseServiceViewModel2) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        presenter.view.showMessage(presenter.resManager.getString(R.string.error_could_not_connect_internet))
        throwable.printStackTrace()
    }
}
