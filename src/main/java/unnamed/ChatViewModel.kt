/*
 * Keeps a chat message list for each order and publishes it to the screen through state3. Messages
 * are fetched once per order into ordersChatsData and reused after that. loadChatMessages,
 * loadThenSend and checkAlreadyGo each fetch first when an order has no list yet, then work on the
 * cached one. Messages from the observer bridge go through addMessage, which changes the cached
 * list in place and publishes a DiffUtil result rather than a whole list. Network calls run on
 * Dispatchers.IO inside viewModelScope, and state and callbacks are updated back on the main
 * dispatcher.
 */
package unnamed

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime
import telsanix.portland.R

class ChatViewModel(
    val chatClient: ChatApi,
    private val viewModelBridge: ObserverHolder
) : BaseViewModel() {

    private val mutableState3 = MutableLiveData<ChatViewData>()
    val state3: LiveData<ChatViewData> = mutableState3

    /**
     * Cache keyed by order id. A null entry means the order has not been fetched yet, and every
     * method checks that before fetching.
     */
    private val ordersChatsData = SparseArray<MutableList<ChatMessage>>()

    /**
     * Reacts only to bridge messages addressed to this class with the matching what code. Their
     * payload is cast to ChatMessage and merged into the cache.
     */
    private val chatMessageObserver = Observer<BridgeMessage> {
        if (it.to == javaClass && it.what == -90) {
            val chatMessage = it.message as ChatMessage
            addMessage(chatMessage)
        }
    }

    init {
        // observeForever is not tied to a lifecycle, so onCleared has to remove this same observer
        // instance.
        viewModelBridge.listeners.observeForever(chatMessageObserver)
    }

    override fun onCleared() {
        viewModelBridge.listeners.removeObserver(chatMessageObserver)
    }

    fun loadChatMessages(orderId: Int) {
        // On the first visit the loading flag is shown and the list is published once the fetch
        // callback runs. Later visits publish the cached list at once.
        if (ordersChatsData[orderId] == null) {
            loadingState.value = true
            fetchChatMessages(orderId) {
                loadingState.value = false
                mutableState3.value = ChatViewData(
                    messages = ordersChatsData[orderId]
                )
            }
        } else {
            mutableState3.value = ChatViewData(
                messages = ordersChatsData[orderId]
            )
        }
        // Collects the ids of received messages that have an id and a label other than 3, and
        // passes them to readChatMessages. An empty result launches nothing, and while the cache
        // entry is still null this step is skipped.
        ordersChatsData[orderId]?.filter { chatMessage ->
            chatMessage.id != null
                    && (chatMessage.label == null || chatMessage.label != 3)
                    && chatMessage.type == "received"
        }
            ?.map { it.id!! }
            ?.takeIf { it.isNotEmpty() }?.let { messageIdList ->
                viewModelScope.launch {
                    readChatMessages(this@ChatViewModel, orderId, messageIdList)
                }
            }
    }

    fun fetchChatMessages(
        orderId: Int,
        callback: () -> Unit
    ) {
        // A repeat call for a cached order does nothing here, and callback is not invoked either.
        if (ordersChatsData[orderId] != null) return
        viewModelScope.launch {
            try {
                val response =
                    withContext(Dispatchers.IO) {
                        chatClient.getChatMessages(
                            prefManager.token,
                            orderId
                        )
                    }
                // A null data field is stored as an empty list, so the order counts as loaded and
                // is not fetched again.
                val chatMessages = response.data ?: emptyList()
                ordersChatsData.append(
                    orderId,
                    chatMessages.toMutableList()
                )
                callback()
            } catch (e: Exception) {
                loadingState.value = false
                // The dialog value pairs the error text with a retry action. The action clears the
                // dialog and repeats the same fetch with the same callback.
                mutableDialog.value = resManager.getString(R.string.error_server_connection_lost) to {
                    mutableDialog.value = null
                    fetchChatMessages(orderId, callback)
                }
            }
        }
    }

    fun addMessage(chatMessage: ChatMessage) {
        // Initialized chat data must be non-null
        val chatMessages: MutableList<ChatMessage> = ordersChatsData[chatMessage.orderId ?: return]
        ?: return
        // Snapshot taken before the list is changed. DiffUtil compares it with the changed list,
        // so it has to be a separate copy.
        val oldMessages = ArrayList(chatMessages)
        var duplicateIndex = -1
        val iterator = chatMessages.iterator()
        while (iterator.hasNext()) {
            val message = iterator.next()
            // Проверяем дубликат, потенциально это сообщение может быть уже в списке
            if (message.id == chatMessage.id) {
                duplicateIndex = chatMessages.indexOf(message)
            }
            // Удаляем из наших данных отправленные клиентом сообщения (для исключения дубликатов)
            else if (message.id == null) {
                iterator.remove()
            }
        }
        // Example: cached [A id 1, B id null] and incoming C id 2 gives this result. B is removed,
        // no duplicate is found, and C is appended, giving [A, C]. If the incoming id is null, a
        // null-id entry matches the duplicate branch and is replaced instead of removed.
        if (duplicateIndex > -1) chatMessages[duplicateIndex] = chatMessage
        else chatMessages.add(chatMessage)
        val diffResult = DiffUtil.calculateDiff(
            ChatMessagesDiffCallback(
                oldMessages,
                chatMessages
            )
        )
        // Only the diff result is published here, because the list it describes is the cached one
        // held in ordersChatsData.
        mutableState3.value = ChatViewData(result = diffResult)
    }

    fun loadThenSend(
        orderId: Int,
        progress: (Boolean) -> Unit,
        success: () -> Unit,
        error: ((Exception) -> Unit)?
    ) {
        // The matching progress(false) comes from the success or error callback in
        // sendAlreadyGoMessage.
        progress(true)
        if (ordersChatsData[orderId] == null) {
            fetchChatMessages(orderId) {
                sendAlreadyGoMessage(orderId, progress, success, error)
            }
        } else {
            sendAlreadyGoMessage(orderId, progress, success, error)
        }
    }

    fun sendAlreadyGoMessage(
        orderId: Int,
        progress: (Boolean) -> Unit,
        success: () -> Unit,
        error: ((exception: Exception) -> Unit)?,
    ) {
        val datetimeNow = LocalDateTime.now()
        // The local copy has a null id and label -1 so it shows at once. The next addMessage call
        // with a server message drops null-id entries.
        val chatMessage = ChatMessage().also {
            it.id = null
            it.label = -1
            it.text = resManager.getString(R.string.current_orders_text_already_go)
            it.type = "sent"
            // The hour is not padded and the minute uses two digits, for example 9:05.
            it.time = "${datetimeNow.hour}:${DateTimeUtils.formatTwoDigits(datetimeNow.minute)}"
            it.orderId = orderId
        }
        addMessage(chatMessage)
        sendChatMessage(
            messageText = resManager.getString(R.string.current_orders_text_already_go),
            orderId = orderId,
            success = {
                success()
                progress(false)
            },
            error = {
                progress(false)
                error?.invoke(it)
            })
    }

    /**
     * callback(true) means the already-go text is not yet among the order's messages.
     */
    fun checkAlreadyGo(orderId: Int, callback: (changed: Boolean) -> Unit) {
        if (ordersChatsData[orderId] == null) {
            fetchChatMessages(orderId) {
                val messageTexts = ordersChatsData[orderId].map { it.text }
                // Return reverse of contains condition
                callback(!messageTexts.contains(resManager.getString(R.string.current_orders_text_already_go)))
            }
        } else {
            val messageTexts = ordersChatsData[orderId].map { it.text }
            // Return reverse of contains condition
            callback(!messageTexts.contains(resManager.getString(R.string.current_orders_text_already_go)))
        }
    }

    fun sendChatMessage(
        messageText: String,
        orderId: Int,
        success: (() -> Unit)?,
        error: ((Exception) -> Unit)?
    ) {
        // success and error are both optional. They run on the main dispatcher after the IO call
        // returns or throws.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    chatClient.sendChatMessage(
                        prefManager.token,
                        orderId,
                        messageText
                    )
                }
                success?.invoke()
            } catch (e: Exception) {
                error?.invoke(e)
            }
        }
    }

    /**
     * Items match by id, so all null-id messages count as the same item. Contents are compared
     * with equals.
     */
    inner class ChatMessagesDiffCallback(
        private val oldMessages: List<ChatMessage>,
        private val newMessages: List<ChatMessage>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldMessages[oldItemPosition].id == newMessages[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldMessages[oldItemPosition] ==
                    newMessages[newItemPosition]
        }

        override fun getNewListSize(): Int = newMessages.size

        override fun getOldListSize(): Int = oldMessages.size
    }
}
