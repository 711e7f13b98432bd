/*
 * Lists firms as rows of the choose-service item layout, with the service as title and the tariff
 * as a shown subtitle. A tap passes the row's position in this adapter's own list to onSelect.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

/**
 * The firms of one town in the nearest-firms list; a tap hands the firm's position on.
 */
class NestedServicesAdapter(private val services: List<FirmModel>, private val onSelect: (Int) -> Unit) :
    RecyclerView.Adapter<NestedServicesAdapter.ServiceHolder>() {

    override fun getItemCount() = services.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ServiceHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_choose_service_item, parent, false))

    override fun onBindViewHolder(holder: ServiceHolder, position: Int) {
        // Every bind sets the subtitle visible again, so a recycled row does not keep an earlier
        // visibility.
        holder.title.text = services[position].service
        holder.subtitle.text = services[position].tariff
        holder.subtitle.setVisible(true)
    }

    inner class ServiceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.choose_service_item_title)
        val subtitle: TextView = itemView.findViewById(R.id.choose_service_item_subtitle)

        init {
            // adapterPosition is read when the tap happens, not when the row is bound, so the
            // index follows moved rows. During a removal it can be RecyclerView.NO_POSITION (-1),
            // and that value is passed on as it is.
            itemView.setOnClickListener { onSelect(adapterPosition) }
        }
    }
}
