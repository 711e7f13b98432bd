/*
 * Gson model of an option. id, name and description carry the @Expose and @SerializedName
 * annotations; cachedByUser has neither.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// some options can be cached by user for next using
data class Option(
          @SerializedName("id")
          @Expose
          val id: Int,
          @SerializedName("name")
          @Expose
          val name: String,
          @SerializedName("description")
          @Expose
          val description: String,
          val cachedByUser: Boolean) {

    // cachedByUser is not part of the identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Option

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares. A cached and an uncached option that
        // are otherwise identical therefore share one key in sets and maps.
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }
}
