package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An address the client has ordered from or to before (map/get/address_history).
 */
data class AddressHistoryItem(
    @Expose @SerializedName("title")
    var title: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("city_and_region")
    var cityAndRegion: List<String>? = null,
    @Expose @SerializedName("coordinates")
    var coordinates: List<Double>? = null,
    @Expose @SerializedName("organization_id")
    var organizationId: String? = null,
    @Expose @SerializedName("organization_name")
    var organizationName: String? = null
)
