/*
 * Gson model of one vehicle's status. Each field maps to the JSON key named in its SerializedName,
 * and every field is nullable, so a key missing from the JSON leaves that field null.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VehicleStatus {

    @Expose
    @SerializedName(
            "id")
    var vehicleId: Int? = null

    @Expose
    @SerializedName(
            "x")
    var posX: String? = null

    @Expose
    @SerializedName(
            "y")
    var posY: String? = null

    @Expose
    @SerializedName(
            "busy")
    var busy: Boolean? = null

    @Expose
    @SerializedName(
            "deg")
    var direction: String? = null

    @Expose
    @SerializedName(
            "duration")
    var duration: Int? = null
}
