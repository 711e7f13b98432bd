package unnamed

import kotlin.jvm.internal.Lambda
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class GeneralActivityIntHandler(private val activity: GeneralActivity, list: List<Tariff>) :
    Lambda<Unit>(1), (Int) -> Unit {

    /**
     * Forwards the clicked position straight to the activity's tariff selection.
     */
    override fun invoke(position: Int) {
        activity.selectTariff(position)
    }

}
