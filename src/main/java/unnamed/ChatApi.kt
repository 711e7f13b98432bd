/*
 * Declares Retrofit calls that send chat messages, fetch them and mark them read for one order.
 * Each call is a form-encoded POST that carries the token in an "Auth" header.
 */
package unnamed

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface ChatApi {
    @FormUrlEncoded
    @POST("chat/send")
    suspend fun sendChatMessage(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?,
        @Field("message") message: String?
    ): ApiResponse<Boolean>

    /**
     * JvmSuppressWildcards keeps the return type as List<ChatMessage>, so Retrofit and its
     * converter see no wildcard.
     */
    @FormUrlEncoded
    @POST("chat/messages")
    suspend fun getChatMessages(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?
    ): ApiResponse<List<@JvmSuppressWildcards ChatMessage>>

    /**
     * All the message IDs go in one string field.
     */
    @FormUrlEncoded
    @POST("chat/readed")
    suspend fun markChatRead(
        @Header("Auth") token: String,
        @Field("order_id") orderId: Int?,
        @Field("messages") messageIds: String?
    ): ApiResponse<Boolean>
}
