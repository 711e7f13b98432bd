package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A promo action of account/get/promo_actions.
 */
data class PromoActionResponse(
    @Expose @SerializedName("id")
    var id: Int = 0,
    @Expose @SerializedName("icon_id")
    var iconId: String? = null,
    @Expose @SerializedName("title")
    var title: String? = null,
    @Expose @SerializedName("subtitle")
    var subtitle: String? = null,
    @Expose @SerializedName("shortText")
    var shortText: String? = null,
    @Expose @SerializedName("dtStart")
    var dtStart: String? = null,
    @Expose @SerializedName("dtEnd")
    var dtEnd: String? = null
)
