/*
 * Callable that forwards a clicked position to the activity's selectTariff.
 */
package unnamed

import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class GeneralActivityIntHandler(private val activity: GeneralActivity, list: List<CarClassesModel>) :
    (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.selectTariff(position)
    }

}
