/*
 * Handles any Rx error by showing the presenter's view a could-not-connect-to-internet message,
 * then printing the stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer
import telsanix.portland.R

class ConnectErrorConsumer<T>(private val viewModel: ConnectionPresenter) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        viewModel.view.showError(viewModel.resources.getString(R.string.error_could_not_connect_internet))

        e.printStackTrace()
    }
}
