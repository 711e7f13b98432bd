/*
 * Binds a list of RoutePoint entries to FavoriteAddressView rows in a RecyclerView. Each row's
 * subtitle joins a place-type label, chosen by the point's type, with its city, and its title
 * comes from the name or, failing that, from street, house and org. A tap reports the row's
 * adapter position to the click listener. The points list is a public var, and the adapter sends
 * itself no change notifications when it is replaced.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.ui.custom_views.FavoriteAddressView
import telsanix.portland.R

/**
 * placesTypes is read at fixed indexes 0 to 5 in onBindViewHolder, so it needs at least six
 * entries; viewWidth sizes the row icons.
 */
class FavoriteAddressAdapter(var points: List<RoutePoint>, private val clickListener: (Int) -> Unit,
                             private val placesTypes: List<String>,
                             private val viewWidth: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = points.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FavoriteAddressViewHolder).run {
            val point = points[position]
            // Passes viewWidth and viewWidth minus 6, e.g. 40f and 34f for a width of 40.
            addressView.setIcons(viewWidth.toFloat(), viewWidth.toFloat() - 6)
            addressView.setIcon(R.drawable.black_ring_history)

            // Type to index: street 0, org 1, locality 2, cross 3, address 4, place 5; e.g. type
            // org with city Paris joins placesTypes[1] with " • Paris". A non-null type outside
            // this list leaves the subtitle untouched.
            when(point.type) {
                "address" -> addressView.setSubtitle(placesTypes[4].concatWith(point.city.prefixWithBullet()))
                "street" -> addressView.setSubtitle(placesTypes[0].concatWith(point.city.prefixWithBullet()))
                "org" -> addressView.setSubtitle(placesTypes[1].concatWith(point.city.prefixWithBullet()))
                "cross" -> addressView.setSubtitle(placesTypes[3].concatWith(point.city.prefixWithBullet()))
                "place" -> addressView.setSubtitle(placesTypes[5].concatWith(point.city.prefixWithBullet()))
                "locality" -> addressView.setSubtitle(placesTypes[2].concatWith(point.city.prefixWithBullet()))
                // With no type the subtitle is the bare city, with no label or bullet.
                null -> addressView.setSubtitle(point.city)
            }

            val titleBuilder = StringBuilder()

            // A non-empty name is used alone; otherwise the title is street, then ", house", then
            // " | org", e.g. "Main St, 5 | Cafe".
            if(point.name.isNotNullOrEmpty()) titleBuilder.append(point.name)
            else {
                titleBuilder.append(point.street ?: "")
                if (point.house.isNotNullOrEmpty()) titleBuilder.append(", ").append(point.house)
                if (point.org.isNotNullOrEmpty()) titleBuilder.append(" | ").append(point.org)
            }
            addressView.setTitle(titleBuilder.toString())
        }
    }

    /**
     * Gives an empty string for a null or empty city and " • city" otherwise, so a missing city
     * adds no separator.
     */
    private fun String?.prefixWithBullet() = this?.let { if (this.isEmpty()) this else " • $this" } ?: ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val favoriteAddressView = FavoriteAddressView(parent.context)
        favoriteAddressView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        favoriteAddressView.title?.setPaddings(top = 4, bottom = 2)
        favoriteAddressView.subtitle?.setPaddings(top = 2, bottom = 4)
        return FavoriteAddressViewHolder(favoriteAddressView)
    }

    inner class FavoriteAddressViewHolder(val addressView: FavoriteAddressView): RecyclerView.ViewHolder(addressView) {
        init {
            // adapterPosition is read at click time, so the index reflects the row's current
            // position, not the one it was bound at.
            addressView.setClickListener(View.OnClickListener { clickListener.invoke(adapterPosition) })
        }
    }
}
