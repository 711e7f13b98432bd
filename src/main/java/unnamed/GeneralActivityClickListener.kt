/*
 * Any click, from whatever view, calls showAddPointDialog on the activity.
 */
package unnamed

import android.view.View
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

class GeneralActivityClickListener(private val activity: GeneralActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showAddPointDialog()
    }
}
