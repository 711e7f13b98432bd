package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A match of map/searchaddress/multi_one_row.
 */
data class SearchAddressResult(
    @Expose @SerializedName("id")
    var id: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("description")
    var description: String? = null,
    @Expose @SerializedName("lat")
    var lat: Double? = null,
    @Expose @SerializedName("lon")
    var lon: Double? = null,
    @Expose @SerializedName("distance")
    var distance: String? = null,
    /** "street" for a street, whose houses are then asked for; "address", "org" … otherwise. */
    @Expose @SerializedName("type")
    var type: String? = null,
    @Expose @SerializedName("street")
    var street: String? = null
)
