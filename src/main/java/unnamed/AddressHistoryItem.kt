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
    var cityAndRegionNames: List<String>? = null,
    @Expose @SerializedName("city")
    var city: String? = null,
    @Expose @SerializedName("coordinates")
    var coordinates: List<Double> = emptyList(),
    @Expose @SerializedName("organization_id")
    var organizationId: String? = null,
    @Expose @SerializedName("organization_name")
    var organizationName: String? = null
) {
    /** The city and its region: city_and_region's two names, or the city alone. */
    val cityAndRegion: Pair<String?, String?>
        get() = Pair(cityAndRegionNames?.getOrNull(0) ?: city, cityAndRegionNames?.getOrNull(1))
}
