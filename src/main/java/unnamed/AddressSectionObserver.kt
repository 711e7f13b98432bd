/*
 * On each LiveData emission, updates the address-type screen from the emitted value, which is cast
 * to OptionsHolder and throws ClassCastException for any other type. It sets the visibility and
 * count text of the nearest-addresses block. It shows the favorite block only when favorites are
 * allowed and the favorite list is empty. When favorites exist, it fills their list with a
 * FavoriteAddressAdapter2 whose clicks go to an AddressClickHandler.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class AddressSectionObserver<T>(
    val view: VoiceAddressFragment,
    private val context: Activity2
) : Observer<T> {

    override fun onChanged(value: T) {
        value as OptionsHolder
        view.requireView().findViewById<LinearLayout>(ViewIds.type_address_nearest).setVisible(value.isNearestVisible)
        view.requireView().findViewById<TextView>(ViewIds.type_address_nearest_count_text).text =
            view.getString(R.string.addresses_nearest, value.nearestCount)
        view.requireView().findViewById<LinearLayout>(ViewIds.type_address_favorite).setVisible(value.isFavoriteVisible
                && value.favoriteAddresses.isEmpty())
        // addItemDecoration appends a decoration, and this runs on every emission, not once.
        view.requireView().findViewById<RecyclerView>(ViewIds.type_address_items_list)
            .addItemDecoration(ListDividerDecoration(view.requireContext(),
                RecyclerView.VERTICAL))
        // With an empty favorite list, the favorites recycler keeps whatever adapter it already
        // had.
        if (value.favoriteAddresses.isNotEmpty()) {
            view.requireView().findViewById<RecyclerView>(ViewIds.type_address_current_favorite_addresses).apply {
                layoutManager = LinearLayoutManager(this@AddressSectionObserver.context)
                // Each address is wrapped as Pair(0, address).
                adapter = FavoriteAddressAdapter2(value.favoriteAddresses.map {
                    Pair(0, it)
                }, AddressClickHandler(this@AddressSectionObserver, value))
            }
        }
    }
}
