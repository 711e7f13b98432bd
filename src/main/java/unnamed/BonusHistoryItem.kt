/*
 * Gson-mapped record of four JSON fields: dt and com may be null, while dvig and balance are
 * non-null Doubles.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class BonusHistoryItem(
    @Expose
    @SerializedName("dt")
    var dt: String?,

    @Expose
    @SerializedName("com")
    var com: String?,

    @Expose
    @SerializedName("dvig")
    var dvig: Double,

    @Expose
    @SerializedName("balance")
    var balance: Double,
)
