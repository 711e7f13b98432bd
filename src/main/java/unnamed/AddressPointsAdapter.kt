/*
 * Lists an order's address points, where the first row is the fixed start and each later row can
 * be tapped to change its address. The row count follows order.addresses. Binding picks a ring
 * colour by position and sets the address text. For later rows it also shows a change-address
 * caption and a click handler built from the adapter, the index and the holder.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class AddressPointsAdapter(
    val order: Order,
    val listener: () -> Unit
) : RecyclerView.Adapter<AddressPointsAdapter.PointViewHolder>() {

    /**
     * Fetched once per adapter; the cast throws ClassCastException if the base component is not an
     * AppComponent.
     */
    private val resManager = (TelsaNixApplication.get().getBaseComponent() as AppComponent).provideConfig()

    inner class PointViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ringIcon: ImageView = view.findViewById<ImageView>(ViewIds.point_item_ring_icon)
        val addressText: TextView = view.findViewById<TextView>(ViewIds.point_item_address)
        // Nullable, unlike the other views: the caption is touched only when the inflated row
        // contains it.
        val descriptionText: TextView? = view.findViewById<TextView>(ViewIds.point_item_description)
        val arrowIcon: ImageView = view.findViewById<ImageView>(ViewIds.point_item_arrow)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so binding never runs in that case.
        return order.addresses?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: PointViewHolder, index: Int) {
        // The arrow is hidden on the first row only.
        setVisible(viewHolder.arrowIcon, index != 0)
        val context = viewHolder.ringIcon.context
        // Red for the first row, blue for the last, black in between: a count of 2 gives red,
        // blue; a count of 4 gives red, black, black, blue.
        if (itemCount <= 2) {
            if (index == 0) {
                viewHolder.ringIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_ring))
            }
            if (index == 1) {
                viewHolder.ringIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blue_ring))
            }
        } else if (index == 0) {
            viewHolder.ringIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_ring))
        } else if (this.itemCount - 1 == index) {
            viewHolder.ringIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blue_ring))
        } else viewHolder.ringIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.black_ring))
        val list = this@AddressPointsAdapter.order.addresses
        if (list != null) {
            val address = list[index]
            viewHolder.addressText.text = address.addressLine
            // Holders are recycled, so each branch undoes the other: later rows get the caption
            // and a listener, and row 0 has them hidden and removed.
            if (index != 0) {
                viewHolder.itemView.setOnClickListener(InvokeClickListener(this@AddressPointsAdapter, index, viewHolder))
                val textView = viewHolder.descriptionText
                if (textView != null) {
                    textView.visibility = View.VISIBLE
                    textView.text = this@AddressPointsAdapter.resManager.getString(R.string.current_orders_function_change_address)
                }
                return
            }
            if (index == 0){
                val view: TextView? = viewHolder.descriptionText
                view?.setVisibility(View.GONE)
                viewHolder.itemView.setOnClickListener(null)
                viewHolder.itemView.isClickable = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_addresses_in_driver_inf_layout_item, parent, false)
        return PointViewHolder(view)
    }

    /** For the order page: a tap on a point tells the listener the order's status. */
    constructor(order: Order, listener: OnItemClickListener) : this(order, { listener.onItemClick(order.status) })
}
