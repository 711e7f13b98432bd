/*
 * Shows a fixed list of PromoFriendItem in a RecyclerView, one row per friend, using the
 * platform's two-line list row: the name in the first line and the phone in the second.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The invited friends, one row each: name and phone.
 */
class ReferralsAdapter(private val items: List<PromoFriendItem>) : RecyclerView.Adapter<ReferralsAdapter.ReferralHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * The row is android.R.layout.simple_list_item_2, and ReferralHolder looks up its text1 and
     * text2 views once per holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferralHolder =
        ReferralHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ReferralHolder, position: Int) {
        // A null name or phone leaves that line blank.
        holder.name.text = items[position].name
        holder.phone.text = items[position].phone
    }

    class ReferralHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(android.R.id.text1)
        val phone: TextView = itemView.findViewById(android.R.id.text2)
    }
}
