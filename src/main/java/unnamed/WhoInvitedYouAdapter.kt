/*
 * Shows one row per item, binding its title, input type, enabled state and text. Each holder wires
 * its focus and send listeners once, and they report the row's current adapter position to the two
 * callbacks. Sending passes the input's text as it stands, and gaining or losing focus passes the
 * new focus state.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

/**
 * The ways to name who invited the client, one row each with its input and send button; a focused
 * input asks for its row to be scrolled into view.
 */
class WhoInvitedYouAdapter(
    private val items: List<WhoInvitedYouModel>,
    private val onSend: (Int, String) -> Unit,
    private val scrollTo: (Boolean, Int) -> Unit
) : RecyclerView.Adapter<WhoInvitedYouAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_who_invited_you_item, parent, false))

    /**
     * Called again for each recycled row, so every field is set anew, the enabled state included,
     * and no old row's state carries over.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.input.inputType = item.inputType
        holder.input.isEnabled = item.enabled
        // Rebinding puts the model's text back, replacing whatever was typed but not sent.
        holder.input.setText(item.whoInvited)
        holder.send.isEnabled = item.enabled
    }

    /**
     * Inner, so its listeners can reach the adapter's onSend and scrollTo.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.who_invited_you_item_title)
        val input: EditText = itemView.findViewById(R.id.who_invited_you_item_input)
        val send: View = itemView.findViewById(R.id.who_invited_you_item_send)

        /**
         * The listeners are set once per holder. They read adapterPosition at event time, so a
         * recycled holder reports the row it shows now.
         */
        init {
            input.setOnFocusChangeListener { _, hasFocus -> scrollTo(hasFocus, adapterPosition) }
            send.setOnClickListener { onSend(adapterPosition, input.text.toString()) }
        }
    }
}
