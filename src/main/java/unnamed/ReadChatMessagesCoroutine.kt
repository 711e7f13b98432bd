/*
 * Marks an order's chat messages as read on the server. The call runs on the IO dispatcher, and
 * any exception is swallowed.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun readChatMessages(viewModel: ChatViewModel, orderId: Int, messages: List<Int>) {
    try {
        withContext(Dispatchers.IO) {
            val token = viewModel.prefManager.getToken()
            // The ids are sent as list text, for example listOf(3, 7) becomes "[3, 7]".
            val messageIds = messages.toString()
            viewModel.chatClient.markChatRead(token, orderId, messageIds)
        }
    } catch (ignored: Exception) {}
}

/** The coroutine body that ChatViewModel launches to mark the messages read. */
@Suppress("FunctionName")
fun ReadChatMessagesCoroutine(viewModel: ChatViewModel, orderId: Int, messages: List<Int>): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    { readChatMessages(viewModel, orderId, messages) }
