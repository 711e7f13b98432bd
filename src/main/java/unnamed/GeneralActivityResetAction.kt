/*
 * A no-argument callback that calls showPointEdit(0) on the GeneralActivity's
 * CurrentOrderViewModel.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

internal class GeneralActivityResetAction(
    private val generalActivity: GeneralActivity
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        generalActivity.currentOrderViewModel.showPointEdit(0)
    }
}
