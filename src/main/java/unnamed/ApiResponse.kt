/*
 * Holds a response envelope that Gson fills from the JSON keys status, id, data and message.
 * Equality and hashing use all four fields.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse<Data> {

    @SerializedName("status") @Expose
    var status: String? = null

    @SerializedName("id") @Expose
    var id: Int = 0

    @SerializedName("data") @Expose
    var data: Data? = null

    @SerializedName("message") @Expose
    var message: String? = null

    val payload: Data?
        get() = data

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse<*>) return false
        // The type argument is not checked, so responses with different Data types but equal field
        // values are equal.
        return if (status != other.status || id != other.id || data != other.data || message != other.message) false else true
    }

    override fun hashCode(): Int {
        // Null fields count as 0, so an empty response with id 0 hashes to 0.
        var result = status?.hashCode() ?: 0
        result = 31 * result + id
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String
            = "TelsanixJson(status=$status, id=$id, data=$data, message=$message)"
}
