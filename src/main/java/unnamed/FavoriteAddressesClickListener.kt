/*
 * On click, hides the keyboard and opens the favorite addresses list; choosing an entry forwards
 * it to the fragment's pointConsumer and then triggers back navigation on the activity.
 */
package unnamed

import android.view.View

import androidx.fragment.app.FragmentActivity

class FavoriteAddressesClickListener(val fragment: VoiceAddressFragment,
                                     val activity: FragmentActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewUtils.hideKeyboard(activity, fragment.view)

        ViewUtils.addFragment(
            FavoriteAddressesFragment.newInstance(
                {
                    // Only the second component of the selected value is forwarded.
                    fragment.pointConsumer(it.second)
                    fragment.activity?.onBackPressed()
                }
            , true)
            , activity.supportFragmentManager, "FavoriteAddresses")
    }
}
