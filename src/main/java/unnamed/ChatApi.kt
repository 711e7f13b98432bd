package unnamed

/**
 * orderId and message are nullable and passed through unchanged.
 */
interface ChatApi {
    @a22
    @i22("chat/send")
    suspend fun sendChatMessage(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?,
        @y12("message") message: String?
    ): ApiResponse<Boolean>

    @a22
    @i22("chat/messages")
    suspend fun getChatMessages(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?
    ): ApiResponse<List<@JvmSuppressWildcards ChatMessage>>

    /**
     * The message ids go as one string, not a list.
     */
    @a22
    @i22("chat/readed")
    suspend fun markChatRead(
        @e22("Auth") token: String,
        @y12("order_id") orderId: Int?,
        @y12("messages") messageIds: String?
    ): ApiResponse<Boolean>
}
