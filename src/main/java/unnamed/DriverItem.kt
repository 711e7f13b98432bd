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
    @Expose @SerializedName("car_model")
    var carModel: String? = null,
    @Expose @SerializedName("car_color")
    var carColor: String? = null,
    @Expose @SerializedName("car_year")
    var carYear: String? = null
)
