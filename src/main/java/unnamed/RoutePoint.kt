package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A point of the route (address, organisation or place) as the app keeps it and sends it in an order's "points".
 */
data class RoutePoint(
    @Expose @SerializedName("city")
    var city: String? = null,
    @Expose @SerializedName("street")
    var street: String? = null,
    @Expose @SerializedName("entrance")
    var entrance: String? = null,
    @Expose @SerializedName("comment")
    var comment: String? = null,
    @Expose @SerializedName("name")
    var name: String? = null,
    @Expose @SerializedName("building")
    var building: String? = null,
    @Expose @SerializedName("district")
    var district: String? = null,
    @Expose @SerializedName("coordinates")
    var coordinates: String? = null,
    @Expose @SerializedName("house")
    var house: String? = null,
    @Expose @SerializedName("details")
    var details: String? = null,
    @Expose @SerializedName("id")
    var id: String? = null,
    @Expose @SerializedName("title")
    var title: String? = null,
    @Expose @SerializedName("subtitle")
    var subtitle: String? = null,
    @Expose @SerializedName("description")
    var description: String? = null,
    @Expose @SerializedName("type")
    var type: String? = null,
    @Expose @SerializedName("res_type")
    var resType: String? = null,
    @Expose @SerializedName("distance")
    var distance: String? = null,
    @Expose @SerializedName("address")
    var address: String? = null
) : Parcelable {
    /** Handed between screens in intents and arguments (a repeated ride's points, a favourite address's form). */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(city, street, entrance, comment, name, building, district, coordinates, house, details, id, title, subtitle, description, type, resType, distance, address).forEach { parcel.writeString(it) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RoutePoint> {
        override fun createFromParcel(parcel: Parcel) = RoutePoint(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<RoutePoint>(size)
    }

    /** The organisation's id, for an "org" point only. */
    val idOrg: String? get() = if (type == "org") id else null
    val orgName: String? get() = name

    /** The house number as a whole number's text, for a point read from the local store (DataConverter). */
    var houseNumber: String? = null

    /** "street, house" when both are known, else the point's name, else its street (a ride's place). */
    val beautifulAddress: String?
        get() = if (street.isNullOrEmpty() || house.isNullOrEmpty()) name.takeUnless { it.isNullOrEmpty() } ?: street else "$street, $house"

    /** The point's "lat, lon" coordinates. */
    val latLng: LatLng
        get() = coordinates!!.split(",").let { LatLng(it[0].trim().toDouble(), it[1].trim().toDouble()) }

    /** The region of the point's city (an address history entry's second name); not sent. */
    var region: String? = null
}
