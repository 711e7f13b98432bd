package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A driver of the favourite or black list.
 */
data class DriverItem(
    @Expose @SerializedName("id")
    var id: Int = 0,
    @Expose @SerializedName("photo")
    var photo: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("carModel")
    var carModel: String? = null,
    @Expose @SerializedName("carColor")
    var carColor: String? = null,
    @Expose @SerializedName("carYear")
    var carYear: String? = null
)
