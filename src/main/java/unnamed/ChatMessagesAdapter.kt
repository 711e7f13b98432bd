/*
 * Binds a fixed list of chat messages into RecyclerView rows, one inflated chat item layout per
 * message. Each row is styled by message type: a "sent" message aligns to the end, uses the client
 * bubble and shows its status icon, while any other type aligns to the start with the driver
 * bubble and hides the icon. The message label then picks which status image the icon holds.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import telsanix.portland.R

internal class ChatMessagesAdapter(private val messages: List<ChatMessage>) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	override fun getItemCount() = messages.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The cast holds because onCreateViewHolder creates only ChatMessageViewHolder rows.
		val holderImpl = holder as ChatMessageViewHolder
		val message = messages[position]

		holderImpl.messageContainer.gravity = if (message.type == "sent")
			Gravity.END
		else
			Gravity.START

		// For non-sent messages the icon is hidden but its image is still set below from the
		// label.
		holderImpl.statusIcon.setVisible(message.type == "sent")

		holderImpl.withoutTimeContainer.background = ContextCompat.getDrawable(
			holderImpl.context,
			if (message.type == "sent")
				R.drawable.chat_client_drawable
			else
				R.drawable.chat_driver_drawable)

		holderImpl.messageText.text = message.text
		holderImpl.timeText.text = message.time

		// Labels -1, 1, 2 and 3 map to the offline, sent, received and read images. Any other
		// label leaves the icon unchanged, so a recycled row can keep the image of the message it
		// showed before.
		when (message.label) {
			-1 -> {
				holderImpl.statusIcon.setImageDrawable(
					ContextCompat.getDrawable(holderImpl.context,
						R.drawable.ic_chat_ofline_message))
			}
			1 -> {
				holderImpl.statusIcon.setImageDrawable(
					ContextCompat.getDrawable(holderImpl.context,
						R.drawable.ic_chat_send))
			}
			2 -> {
				holderImpl.statusIcon.setImageDrawable(
					ContextCompat.getDrawable(holderImpl.context,
						R.drawable.ic_chat_received))
			}
			3 -> {
				holderImpl.statusIcon.setImageDrawable(
					ContextCompat.getDrawable(holderImpl.context,
						R.drawable.ic_chat_readed))
			}
		}
	}

	val ChatMessageViewHolder.context: Context
		get() = itemView.context

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		// The parent is passed only for layout params; attachToRoot is false because RecyclerView
		// adds the row itself.
		return ChatMessageViewHolder(
			LayoutInflater.from(parent.context).inflate(
				R.layout.recycler_view_chat_item,
				parent,
				false
			)
		)
	}

	inner class ChatMessageViewHolder(view: View) :
		RecyclerView.ViewHolder(view) {

		val messageContainer: LinearLayout = view.findViewById(R.id.chat_message_parent)
		val timeText: TextView = view.findViewById(R.id.chat_message_time)
		val messageText: TextView = view.findViewById(R.id.chat_message_text)

		val statusIcon: ImageView = view.findViewById(R.id.chat_message_status_image)

		val withoutTimeContainer: LinearLayout = view.findViewById(R.id.chat_message_without_time)
	}
}
