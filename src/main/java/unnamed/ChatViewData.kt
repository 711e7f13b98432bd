package unnamed

/**
 * Both fields default to null, so an empty instance carries neither messages nor a result.
 */
data class ChatViewData(val messages: List<ChatMessage>? = null, val result: androidx.recyclerview.widget.DiffUtil.DiffResult? = null)
