package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The bare answer of favorite_list/drivers and black_list/drivers.
 */
data class DriverListResponse(
    @Expose @SerializedName("items")
    var items: List<DriverItem>? = null
)
