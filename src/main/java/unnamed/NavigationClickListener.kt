package unnamed

import android.view.View
import telsanix.all.ui.main_screen.general_activity.GeneralActivity

/**
 * Click handler of the drawer items and the map type button; the action code picks the item.
 */
class NavigationClickListener(private val action: Int, private val activity: GeneralActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Sign in to another firm
            0 -> activity.openEnterActivity()
            1 -> activity.showMapTypes()
            // Ride history
            2 -> activity.openFragmentActivity(0, null)
            3 -> SendProblemFragment.newInstance().show(activity.supportFragmentManager, "SendProblem")
            4 -> activity.showFragment(AboutAppFragment.newInstance(), "AboutApp")
            // Profile: its screen (flag 4) needs the "args" bundle with the user's telephone.
            5 -> activity.openFragmentActivity(4, android.os.Bundle().apply { putString("telephone", activity.prefManager.getString("client_phone")) })
            // Favourite drivers and black list
            6 -> activity.openFragmentActivity(8, null)
        }
    }
}
