/*
 * Lists the reasons a ride was rated badly, one checkbox and one text per row, bound from the
 * adapter's reasons list. Tapping a row flips the checked flag in the RateMyRideFragment
 * presenter's reasons list. The fragment's list is then asked to rebind that row from the
 * adapter's own list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class ReasonsAdapter(private val reasons: List<RateMyRideBadReason>, private val listener: ReasonClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_rate_driver_items, parent, false)
        return ReasonViewHolder(view, listener)
    }

    override fun getItemCount() = reasons.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ReasonViewHolder
        h.reasonText.text = reasons[position].reason
        h.checkBox.isChecked = reasons[position].checked
    }

    interface ReasonClickListener

    /**
     * Row views are found once when the holder is created, not each time it is bound.
     */
    inner class ReasonViewHolder(view: View, listener: ReasonClickListener?) : RecyclerView.ViewHolder(view) {
        val checkBox = itemView.findViewById(ViewIds.check_reason) as CheckBox
        val reasonText = itemView.findViewById(ViewIds.reason_text) as TextView

        init {
            view.setOnClickListener {
                if (listener != null) {
                    val position = adapterPosition
                    // The listener is cast to RateMyRideFragment, so any other non-null listener
                    // throws here.
                    val fragment = listener as RateMyRideFragment
                    fragment.presenter.reasons[position].checked = !fragment.presenter.reasons[position].checked
                    (fragment.findCachedView(ViewIds.rate_my_ride_points_list) as RecyclerView?)?.adapter?.notifyItemChanged(position)
                }
            }
        }
    }
}
