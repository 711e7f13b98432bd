/*
 * Shows route points as full-width FavoriteAddressView rows, each with the same history icon and
 * an empty subtitle. Tapping a row passes its adapter position to the caller's listener.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.ui.custom_views.FavoriteAddressView
import telsanix.portland.R

class AddressListAdapter(val addresses: List<RoutePoint>, val listener: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = addresses.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as AddressViewHolder).run{
        val street = addresses[position].street ?: ""
        val house = addresses[position].house ?: ""
        val name = addresses[position].name ?: ""
        view.setIcon(R.drawable.black_ring_history)
        view.setSubtitle("")
        // A non-blank name wins; otherwise null parts become empty, so street "Main" with house
        // null shows "Main, ".
        view.setTitle(if (name.isNotBlank()) name else "$street, $house")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AddressViewHolder(FavoriteAddressView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    inner class AddressViewHolder(val view: FavoriteAddressView) : RecyclerView.ViewHolder(view) {
        init{
            // adapterPosition is read when the click happens, so it follows moved rows; during
            // removal it can be NO_POSITION.
            view.setClickListener(View.OnClickListener { listener(adapterPosition) })
        }
    }
}
