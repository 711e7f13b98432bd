package unnamed

import java.io.IOException

/**
 * Hands a failed request to a screen: its loading stops and it shows the error, the no-internet
 * text for a connection failure.
 */
class ViewErrorHandler(private val view: ServiceView, private val throwable: Throwable) {
    fun handle() {
        throwable.printStackTrace()
        view.hideLoading()
        val context = telsanix.all.TelsaNixApplication.get()
        view.showError(if (throwable is IOException) context.getString(telsanix.portland.R.string.error_no_internet_connection) else throwable.message)
    }
}
