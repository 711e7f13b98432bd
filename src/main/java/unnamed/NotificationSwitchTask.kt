/*
 * Attaches a listener to the cached notification switch, if it is present, that passes each
 * checked change to the fragment's secondary features view model.
 */
package unnamed

import com.suke.widget.SwitchButton

class NotificationSwitchTask(private val owner: PreferencesFragment.PreferencesStateObserver) : Runnable {
    override fun run() {
        (owner.fragment.findCachedViewById(ViewIds.disable_call_notifications) as SwitchButton?)?.let {
            it.setOnCheckedChangeListener(
                { _, isChecked ->
                    owner.fragment.secondaryFeaturesViewModel.updateCallNotifications(isChecked)
                }
            )
        }
    }
}
