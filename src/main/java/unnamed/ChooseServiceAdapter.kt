/*
 * Lists service names as plain rows and reports a tapped row's position to an IntBooleanCallback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

/* Класс-адаптер, связывает список выбора услуг c View */
class ChooseServiceAdapter(
    private val data: List<String>,
    private val listener: IntBooleanCallback
) : RecyclerView.Adapter<ChooseServiceAdapter.ChooseServiceViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ChooseServiceViewHolder, position: Int) {
        viewHolder.titleView?.text = data[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChooseServiceViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recycler_view_choose_service_item, viewGroup, false)
        return ChooseServiceViewHolder(v, listener)
    }

    class ChooseServiceViewHolder(
        itemView: View, listener: IntBooleanCallback
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is nullable, so if the layout lacks this id, binding leaves the row without
         * text.
         */
        val titleView: TextView? = itemView.findViewById(R.id.choose_service_item_title)

        init {
            // The listener is set once per holder, not on each bind, and it reads adapterPosition
            // at tap time to get the row's current position. RecyclerView reports NO_POSITION (-1)
            // while the item is being removed.
            itemView.setOnClickListener {
                listener.onStateChanged(adapterPosition)
            }
        }
    }
}
