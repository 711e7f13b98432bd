package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The promo code that account/get/promocode hands out.
 */
data class PromocodeInfo(
    @Expose @SerializedName("promocode")
    var promoCode: String? = null
)
