package unnamed

class ChatViewModelFactory(
    private val chatClient: ChatApi,
    private val viewModelBridge: ViewModelBridge
) : ViewModelFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ye> create(modelClass: Class<T>): T {
        // Only ChatViewModel or one of its supertypes is accepted. Any other class throws
        // IllegalArgumentException.
        require(modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            "ChatViewModelFactory can instantiate only ChatViewModel::class"
        }

        return ChatViewModel(chatClient, viewModelBridge) as T
    }
}
