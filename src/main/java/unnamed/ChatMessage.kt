/*
 * Gson model of one chat message. Every field is nullable and defaults to null, so a key missing
 * from the JSON stays null, and "order_id" maps to orderId.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @Expose
    @SerializedName("id")
    var id: Int? = null,

    @Expose
    @SerializedName("label")
    var label: Int? = null,

    @Expose
    @SerializedName("text")
    var text: String? = null,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("time")
    var time: String? = null,

    @Expose
    @SerializedName("order_id")
    var orderId: Int? = null
)
