package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A house of map/searchaddress/house.
 */
data class HouseSearchResult(
    @Expose @SerializedName("number")
    var number: String? = null,
    @Expose @SerializedName("lat")
    var lat: Double? = null,
    @Expose @SerializedName("lon")
    var lon: Double? = null
)
