package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The client's bonus account (order/get/bonuses).
 */
data class ServerState(
    @Expose @SerializedName("bonuses")
    var bonuses: String? = null,
    @Expose @SerializedName("bonus_value")
    var bonusValue: String? = null,
    @Expose @SerializedName("bonus_rate")
    var bonusRate: String? = null,
    @Expose @SerializedName("bonus_limit")
    var bonusLimit: String? = null
)
