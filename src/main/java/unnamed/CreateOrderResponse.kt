package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The new order of order/create.
 */
data class CreateOrderResponse(
    @Expose @SerializedName("id")
    var id: Int = 0
)
