/*
 * Applies the chosen map type to the activity, then hides the map type picker.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class GeneralActivityCallback(
    private val activity: GeneralActivity
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.onMapTypeChanged(p1)
        activity.hideMapTypes()
    }
}
