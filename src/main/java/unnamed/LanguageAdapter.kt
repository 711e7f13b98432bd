/*
 * Each row uses the platform's one-line list item, with the language name as its text. The click
 * listener is set once per holder and reads the holder's position at the moment of the tap.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The languages the app offers, one row each; a tap reports the row's index.
 */
class LanguageAdapter(private val languages: List<String>, private val onSelected: (Int) -> Unit) :
    RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {

    override fun getItemCount(): Int = languages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder =
        LanguageHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        holder.name.text = languages[position]
    }

    inner class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(android.R.id.text1)

        init {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) during a layout change, and it
            // is passed on as it is.
            itemView.setOnClickListener { onSelected(adapterPosition) }
        }
    }
}
