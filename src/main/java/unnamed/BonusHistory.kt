/*
 * Gson model holding a current value and a list of items read from the JSON key history into
 * bonuses.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class BonusHistory(
    @SerializedName("current")
    @Expose
    var current: String? = null,
    @SerializedName("history")
    @Expose
    var bonuses: List<BonusHistoryItem>? = null
)
