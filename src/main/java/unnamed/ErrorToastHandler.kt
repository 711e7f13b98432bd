/*
 * Shows a long lost-connection toast on the fragment's activity, then prints the exception's stack
 * trace.
 */
package unnamed

import android.widget.Toast
import telsanix.portland.R

class ErrorToastHandler(private val fragment: OrderViewItemFragment) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        Toast.makeText(fragment.activity, fragment.getString(R.string.error_server_connection_lost), Toast.LENGTH_LONG).show()
        error.printStackTrace()
    }
}
