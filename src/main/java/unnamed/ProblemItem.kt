package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An entry of order/get/problem_list (a null description marks a group).
 */
data class ProblemItem(
    @Expose @SerializedName("id")
    var id: Int = 0,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("description")
    var description: String? = null,
    @Expose @SerializedName("parentId")
    var parentId: Int? = null,
    @Expose @SerializedName("type")
    var type: String? = null
)
