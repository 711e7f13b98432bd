/*
 * Holds one order address, with organisation, street, name and coordinate fields, that Gson can
 * fill from JSON and Android can pass as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the twelve fields in the same order, with matching write and read calls, or values
 * end up in the wrong fields. addressLine chooses which text names the address.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderAddress(@Expose @SerializedName("side") var side : Int?,
                        @Expose @SerializedName("address_id") var addressId : Int?,
                        @Expose @SerializedName("entrance") var entrance : String?,
                        @Expose @SerializedName("org_id") var orgId : Int?,
                        @Expose @SerializedName("all_id") var allId : Int?,
                        @Expose @SerializedName("city") var city : String?,
                        @Expose @SerializedName("street") var street : String?,
                        @Expose @SerializedName("number") var number : String?,
                        @Expose @SerializedName("org_name") var orgName : String?,
                        @Expose @SerializedName("all_name") var allName : String?,
                        @Expose @SerializedName("coord_x") var coordX : Double?,
                        @Expose @SerializedName("coord_y") var coordY : Double?) : Parcelable {
    /**
     * Builds an all-null address for callers to fill through the var fields.
     */
    constructor() : this(null,null,null,null,null,null,null,null,null,null,null,null)

    /**
     * Nullable numbers go through writeValue, which stores a type tag so that null survives;
     * strings go through writeString, which also keeps null.
     */
    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeValue(side)
        dest.writeValue(addressId)
        dest.writeString(entrance)
        dest.writeValue(orgId)
        dest.writeValue(allId)
        dest.writeString(city)
        dest.writeString(street)
        dest.writeString(number)
        dest.writeString(orgName)
        dest.writeString(allName)
        dest.writeValue(coordX)
        dest.writeValue(coordY)
    }

    override fun describeContents() : Int {
        return 0
    }

    // Organisation name unless orgId is 0; then "street, number", falling back to the full name
    val addressLine: String?
        get() {
            // A null orgId is not 0, so it also returns orgName, which may be null. Example: orgId
            // 0, street "Main" and number "5" give "Main, 5"; with an empty number it gives
            // allName.
            return if (orgId != 0) orgName else if (street.isNullOrEmpty() || number.isNullOrEmpty()) allName else "$street, $number"
        }

    companion object CREATOR : Parcelable.Creator<OrderAddress> {
        override fun createFromParcel(source : Parcel) : OrderAddress {
            // Reads the fields back in the write order, casting each boxed value to a nullable
            // type so that written nulls come back as null.
            return OrderAddress(
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Double::class.java.classLoader) as Double?,
                source.readValue(Double::class.java.classLoader) as Double?)
        }

        /**
         * Empty slots that the framework fills when it unparcels an array.
         */
        override fun newArray(size : Int) : Array<OrderAddress?> {
            return arrayOfNulls(size)
        }
    }
}
