/*
 * Opens the private "options" preferences file (mode 0) and, only when the "ce" key is absent,
 * stores it as false so later reads find a default.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class AppOptions(context: Context) {

    private val context: Context

    val preferences: SharedPreferences

    init {
        this.context = context

        preferences = this.context.getSharedPreferences("options", 0)

        if (!preferences.contains("ce")) {
            val editor = preferences.edit()
            editor.putBoolean("ce", false)
            editor.apply()
        }
    }
}
