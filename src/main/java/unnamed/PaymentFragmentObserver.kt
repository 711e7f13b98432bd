package unnamed

import androidx.lifecycle.Observer
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Applies the font size chosen in the preferences to the main screen.
 */
class PaymentFragmentObserver(private val activity: GeneralActivity) : Observer<Float> {
    override fun onChanged(value: Float) {
        activity.applyTextSizes(value)
    }
}
