/*
 * Opens the nearest-addresses screen. When an address is picked, it is marked selected, the
 * keyboard is hidden, back is pressed, and the address goes to the fragment's point consumer.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity

class NearestAddressesClickListener(private val fragment: VoiceAddressFragment, private val act: FragmentActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        ViewUtils.addFragment(NearestAddressesFragment.newInstance { address ->
            address.setSelected(true)
            ViewUtils.hideKeyboard(act, fragment.view)
            act.onBackPressed()
            fragment.pointConsumer.onPointSelected(address)
        }, act.supportFragmentManager, "NearestAddressesFragment")
    }
}
