package unnamed

import java.io.IOException
import telsanix.all.TelsaNixApplication

/** The message a failed request shows: no connection, or no answer from the server. */
class ErrorDescriber {
    fun describe(e: Exception): String {
        val resources = TelsaNixApplication.get().getBaseComponent().provideConfig()
        return if (e is IOException) resources.noInternetMessage() else resources.serverErrorMessage()
    }
}
