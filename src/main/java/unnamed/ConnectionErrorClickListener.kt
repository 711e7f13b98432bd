/*
 * Retry handler for the preferences screen: sets the connection error container's visibility to
 * the opposite of the flag it was built with, then asks the view model to load preferences again.
 */
package unnamed

import android.view.View
import kotlinx.android.synthetic.main.fragment_preferences.*

class ConnectionErrorClickListener(
        private val holder: PreferencesFragment,
        private val visible: Boolean)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.preferences_connection_error_container.setVisible(!visible)
        holder.secondaryFeaturesViewModel.loadPreferences()
    }
}
