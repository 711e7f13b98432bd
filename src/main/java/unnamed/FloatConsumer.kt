/*
 * LiveData observer that casts each emitted value to Float and passes it to the activity's
 * setSheetOffset.
 */
package unnamed

import androidx.lifecycle.Observer
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class FloatConsumer<T>(private val activity: GeneralActivity) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        val value = t as Float
        activity.setSheetOffset(value)
    }
}
