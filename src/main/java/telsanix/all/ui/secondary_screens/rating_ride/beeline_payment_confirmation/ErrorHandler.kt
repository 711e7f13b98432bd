package telsanix.all.ui.secondary_screens.rating_ride.beeline_payment_confirmation

import org.json.JSONObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import unnamed.PaymentConfirmListener

/**
 * Hands a failed confirmation to the view: the given action first (it hides the loading state),
 * then the server's message, or the error's own, through showError.
 */
class ErrorHandler(private val view: PaymentConfirmListener, private val error: Throwable) {

    fun handle(done: () -> Unit) {
        done()
        val body = (error as? HttpException)?.response()?.errorBody()?.string()
        val message = body?.let { runCatching { JSONObject(it).optString("message") }.getOrNull() }
        view.showError(if (message.isNullOrEmpty()) error.message ?: error.toString() else message)
    }
}
