package unnamed

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

/**
 * The message shown for a failed request, after the kind of failure.
 */
class ErrorMessageFormatter {
    fun format(ex: Throwable): String = TelsaNixApplication.get().getString(
        when (ex) {
            is UnknownHostException -> R.string.error_could_not_connect_internet
            is SocketTimeoutException -> R.string.error_could_not_get_server_response
            else -> R.string.error_got_unexpected_error
        })
}
