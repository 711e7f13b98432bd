/*
 * A saved bank card as Gson reads it. The token may come under "cardToken" or "token", and a
 * missing token or mask stays an empty string.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A bank card the client saved with the firm.
 */
data class SavedCard(
    @Expose @SerializedName(value = "cardToken", alternate = ["token"])
    var cardToken: String = "",
    @Expose @SerializedName("mask")
    var mask: String = "",
    @Expose @SerializedName("paymentId")
    var paymentId: String? = null
) {
    val token: String
        get() = cardToken

    /**
     * The description is just the mask as received.
     */
    fun beautifulCardDescription() = mask
}
