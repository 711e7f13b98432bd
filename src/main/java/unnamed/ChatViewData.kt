/*
 * Both fields default to null, so ChatViewData() carries neither messages nor a diff.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

data class ChatViewData(val messages: List<ChatMessage>? = null, val result: DiffUtil.DiffResult? = null)
