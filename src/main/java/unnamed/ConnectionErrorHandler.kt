/*
 * Reports a request failure through the presenter's view: it hides progress, shows one string for
 * HttpException and another otherwise, then prints the trace.
 */
package unnamed

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import telsanix.portland.R

public class ConnectionErrorHandler<T>(val presenter: ConnectionPresenter) : ValueConsumer<T> {

    override fun accept(t: T) {
        // Throws ClassCastException for any value that is not a Throwable.
        val e = t as Throwable
        presenter.view.hideProgress()
        if (e is HttpException) {
            presenter.view.showError(R.string.need_to_set_stars)
        } else {
            presenter.view.showError(R.string.error_could_not_connect_internet)
        }
        e.printStackTrace()
    }
}
