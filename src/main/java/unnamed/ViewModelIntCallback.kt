/*
 * Callback that selects the address at the given index through the fragment's
 * NearestAddressesViewModel.
 */
package unnamed

import androidx.lifecycle.ViewModelProviders

internal class ViewModelIntCallback
    (private val fragment: NearestAddressesFragment, list: List<MapPoint>?) : (Int) -> Unit {
    override fun invoke(selected: Int) {
       ViewModelProviders.of(fragment).get(NearestAddressesViewModel::class.java).selectAddress(selected)
    }
}
