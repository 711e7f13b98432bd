package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One address that map/get/address_by_coords returns for a point of the map.
 */
data class MapPoint(
    @Expose @SerializedName("id")
    var id: String? = null,
    @Expose @SerializedName("type")
    var type: String? = null,
    @Expose @SerializedName("lat")
    var lat: String? = null,
    @Expose @SerializedName("lon")
    var lon: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("street")
    var street: String? = null,
    @Expose @SerializedName("description")
    var description: String? = null,
    @Expose @SerializedName("city")
    var city: String? = null,
    @Expose @SerializedName("entrance")
    var entrance: String? = null,
    @Expose @SerializedName("textpoint")
    var textpoint: String? = null,
    @Expose @SerializedName("beautiful_address")
    var beautifulAddress: String? = null
) {
    /** Set when the user picks this address from the nearest addresses; not sent. */
    var picked: Boolean = false

    fun setSelected(selected: Boolean) {
        picked = selected
    }
}
