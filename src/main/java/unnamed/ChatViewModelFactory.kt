/*
 * ViewModel factory that builds a ChatViewModel from the chat API and observer holder passed in at
 * construction, so the view model receives those dependencies.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ChatViewModelFactory(
    private val chatClient: ChatApi,
    private val viewModelBridge: ObserverHolder
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that ChatViewModel cannot be assigned to fails with
        // IllegalArgumentException before construction, which keeps the unchecked cast below
        // valid.
        require(modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            "ChatViewModelFactory can instantiate only ChatViewModel::class"
        }

        return ChatViewModel(chatClient, viewModelBridge) as T
    }
}
