/*
 * RecyclerView adapter that lists saved addresses as FavoriteAddressViews. The names "work" and
 * "home" get their own icon and a localized title. Any other name is shown as written. Each row's
 * subtitle joins street and house, and a click passes the row's position to clickListener.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.ui.custom_views.FavoriteAddressView
import telsanix.portland.R

/**
 * Only the RoutePoint half of each pair is read here, and clicks report the row position, not the
 * Int in the pair.
 */
class FavoriteAddressAdapter2(
    val data: List<Pair<Int, RoutePoint>>,
    val clickListener: (Int) -> Unit ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class FavoriteAddressHolder(val favoriteView: FavoriteAddressView) :
        RecyclerView.ViewHolder(favoriteView) {
         init {
            // adapterPosition is read when the click happens, so it reflects the holder's position
            // at that time rather than at creation.
            favoriteView.setClickListener {
                clickListener(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = FavoriteAddressView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return FavoriteAddressHolder(view)
    }

    override fun getItemCount() = data.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as FavoriteAddressHolder
        // The name is matched exactly, so "Home" or "work " fall into the generic branch and show
        // their raw text.
        when(data[position].second.name) {
            "work" -> {
                h.favoriteView.setIcon(R.drawable.ic_work)
                h.favoriteView.setTitle(R.string.job)
            }
            "home" -> {
                h.favoriteView.setIcon(R.drawable.ic_home)
                h.favoriteView.setTitle(R.string.home)
            }
            else -> {
                h.favoriteView.setIcon(R.drawable.black_ring_history)
                h.favoriteView.setTitle(data[position].second.name)
            }
        }
        // Example: street "Main" with house "5" gives "Main, 5"; a null or empty house leaves just
        // "Main".
        h.favoriteView.setSubtitle(
            StringBuilder().apply {
                append(data[position].second.street)
                if (!data[position].second.house.isNullOrEmpty()) {
                    append(", ")
                    append(data[position].second.house)
                }
            }.toString()
        )
    }
}
