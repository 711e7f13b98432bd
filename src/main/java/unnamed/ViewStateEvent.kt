package unnamed

import java.io.IOException

/**
 * A failed promo code request, shown on the dialog's input: the server's reason, or the
 * no-internet text for a connection failure.
 */
class ViewStateEvent(private val view: PromocodeDialogView, private val throwable: Throwable) {
    fun dispatch() {
        throwable.printStackTrace()
        val context = telsanix.all.TelsaNixApplication.get()
        view.showError(if (throwable is IOException) context.getString(telsanix.portland.R.string.error_no_internet_connection) else throwable.message ?: "")
    }
}
