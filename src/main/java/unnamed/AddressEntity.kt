package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A favourite address of map/get/favorite_address.
 */
data class AddressEntity(
    @Expose @SerializedName("id")
    var id: Int? = null,
    @Expose @SerializedName("desc")
    var description: String? = null,
    @Expose @SerializedName("city")
    var city: String? = null,
    @Expose @SerializedName("street")
    var street: String? = null,
    @Expose @SerializedName("house")
    var house: String? = null,
    @Expose @SerializedName("entrance")
    var entrance: String? = null,
    @Expose @SerializedName("x")
    var coordX: String? = null,
    @Expose @SerializedName("y")
    var coordY: String? = null,
    @Expose @SerializedName("res_type")
    var resType: String? = null,
    @Expose @SerializedName("comment")
    var comment: String? = null,
    @Expose @SerializedName("sys_desc")
    var sysDescription: String? = null
)
