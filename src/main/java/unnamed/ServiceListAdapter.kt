/*
 * Binds each FirmModel to a row, with its service as the title and its tariff as the subtitle.
 * Each holder reports its row's clicks as an adapter position to the IntBooleanCallback passed in.
 * The adapter keeps no selection state of its own.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.recycler_view_choose_service_item.view.*
import telsanix.portland.R

class ServiceListAdapter constructor(
        private val data: List<FirmModel>,
        private val listener: IntBooleanCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recycler_view_choose_service_item, viewGroup, false)
        return ServiceViewHolder(v, listener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as ServiceViewHolder).apply {
            titleView?.apply {
                text = data[position].service
            }
            subtitleView.setVisible(true)
            subtitleView?.run {
                text = data[position].tariff
            }
        }
    }

    class ServiceViewHolder(itemView: View, listener: IntBooleanCallback) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are nullable, and binding skips the text for any that is null.
         */
        val titleView: TextView? = itemView.choose_service_item_title
        val subtitleView: TextView? = itemView.choose_service_item_subtitle

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read at click time; during a pending removal it can be
                    // RecyclerView.NO_POSITION (-1), and it is passed on as is.
                    listener.onStateChanged(adapterPosition)
                }
            })
        }
    }
}
