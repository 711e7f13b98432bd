/*
 * Shows each Entrance's text in a row that holds a single text view, at a fixed size in sp, and
 * reports row taps to an optional callback with the row's adapter position. The adapter never
 * changes the list, so the item count and binding follow whatever list the caller passed in.
 */
package unnamed

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

class BonusItemAdapter(private val list: List<Entrance>,
                       private val textSize: Float,
                       private val consumer: ((Int) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_simple_text_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).apply {
            textView.text = list[position].text
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.simple_text)
        init {
            // With a null consumer, taps are ignored. adapterPosition is RecyclerView.NO_POSITION
            // (-1) if the row is tapped while its position is not known.
            itemView.setOnClickListener { consumer?.invoke(adapterPosition) }
        }
    }
}
