/*
 * Wraps a Context so callers can fetch strings, formatted strings, integers and string arrays by
 * resource id. It also supplies two fixed messages, one for a missing server response and one for
 * a failed internet connection.
 */
package unnamed

import android.content.Context
import telsanix.portland.R

class ResourceManager(val c: Context)
{
    /**
     * The args fill the resource's format placeholders in order.
     */
    fun getFormattedString(resId: Int, vararg args: Any?): String {
        return c.getString(resId, *args)
    }

    fun getString(resId: Int): String {
        return c.getString(resId)
    }

    fun serverErrorMessage(): String {
        return getString(R.string.error_could_not_get_server_response)
    }

    fun getInteger(resId: Int): Int {
        return c.resources.getInteger(resId)
    }

    fun getStringArray(resId: Int): Array<String> {
        return c.resources.getStringArray(resId)
    }

    fun noInternetMessage(): String {
        return getString(R.string.error_could_not_connect_internet)
    }
}
