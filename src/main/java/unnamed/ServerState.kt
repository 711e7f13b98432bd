/*
 * The bonus account as Gson reads it. Every amount stays the string the server sent, and a missing
 * field stays null.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The client's bonus account (order/get/bonuses).
 */
data class ServerState(
    @Expose @SerializedName("bonuses")
    var bonuses: String? = null,
    @Expose @SerializedName("bonusValue")
    var bonusValue: String? = null,
    @Expose @SerializedName("bonusRate")
    var bonusRate: String? = null,
    @Expose @SerializedName("bonusLimit")
    var bonusLimit: String? = null,
    @Expose @SerializedName("settings")
    var settings: Settings? = null
) {
    /**
     * Only the currency is read from the settings object, and Gson skips any other fields in it.
     */
    data class Settings(@Expose @SerializedName("currency") var currency: String? = null)
}
