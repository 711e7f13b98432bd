/*
 * Holds a price, order info, fixed-price flag and route as Gson maps them from JSON; every field
 * is nullable and defaults to null.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CalcPriceApiData(
    @Expose @SerializedName("price") val price: String? = null,
    @Expose @SerializedName("orderinfo") val orderinfo: String? = null,
    @Expose @SerializedName("fix_price") val fixPrice: Boolean? = null,
    @Expose @SerializedName("route") val route: CalcPriceApiRoute? = null
)
