/*
 * Gson model of a user's email, name and blocked flag, defaulting to empty and false.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserData(@Expose @SerializedName("email") var email: String = "", @Expose @SerializedName("name") var name: String = "", @Expose @SerializedName("blocked") var blocked: Boolean = false)
