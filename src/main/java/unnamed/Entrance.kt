package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An entrance (porch) of the firm's list (order/get/entrance).
 */
data class Entrance(
    @Expose @SerializedName("id")
    var id: String? = null,
    @Expose @SerializedName("value")
    var text: String? = null
)
