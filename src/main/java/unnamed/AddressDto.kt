/*
 * Gson model of an address: each field is marked @Expose and bound to the JSON key given in
 * @SerializedName, and all fields are nullable, so keys missing from the JSON stay null.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddressDto {
    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("desc")
    var description: String? = null

    @Expose
    @SerializedName("city")
    var city: String? = null

    @Expose
    @SerializedName("street")
    var street: String? = null

    @Expose
    @SerializedName("house")
    var house: String? = null

    @Expose
    @SerializedName("entrance")
    var entrance: String? = null

    /**
     * Coordinates are kept as strings under the JSON keys "x" and "y", not parsed as numbers.
     */
    @Expose
    @SerializedName("x")
    var coordX: String? = null

    @Expose
    @SerializedName("y")
    var coordY: String? = null

    @Expose
    @SerializedName("res_type")
    var resType: String? = null

    @Expose
    @SerializedName("comment")
    var comment: String? = null

    @Expose
    @SerializedName("sys_desc")
    var sysDescription: String? = null
}
