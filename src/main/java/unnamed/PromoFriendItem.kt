package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A friend who used the client's promo code.
 */
data class PromoFriendItem(
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("phone")
    var phone: String? = null
)
