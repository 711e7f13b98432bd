/*
 * Describes one order as Gson reads it, with each field exposed under a snake_case JSON name, and
 * lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. Booleans travel as
 * 0/1 ints and nullable Ints as tagged values. Adding, removing or reordering a constructor field
 * means changing both methods. Two derived flags are computed from paymentMethod and bortId
 * whenever an instance is constructed.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Order (
    @Expose()
    @SerializedName("order_id")
    var orderId: Int = 0,

    @Expose()
    @SerializedName("add_price")
    var addPrice: String? = null,

    @Expose()
    @SerializedName("bort_id")
    var bortId: Int? = null,

    @Expose()
    @SerializedName("driver_name")
    var driverName: String = "",

    @Expose()
    @SerializedName("date")
    var date: String? = null,

    @Expose()
    @SerializedName("bort_lock")
    var bortLock: Boolean = false,

    @Expose()
    @SerializedName("bort_favorite")
    var bortFavorite: Boolean = false,

    @Expose()
    @SerializedName("payment_method")
    var paymentMethod: String = "",

    @Expose()
    @SerializedName("driver_phone")
    var driverPhone: String? = null,

    @Expose()
    @SerializedName("fix_price")
    var fixPrice: Boolean = false,

    @Expose()
    @SerializedName("driver_point")
    var driverPoint: String = "",

    @Expose()
    @SerializedName("car_model")
    var carModel: String? = null,

    @Expose()
    @SerializedName("car_color")
    var carColor: String? = null,

    @Expose()
    @SerializedName("car_plate")
    var carPlate: String? = null,

    @Expose()
    @SerializedName("status")
    var status: String = "",

    @Expose()
    @SerializedName("order_length")
    var orderLength: String = "",

    @Expose()
    @SerializedName("tariff")
    var tariff: String = "",

    @Expose()
    @SerializedName("options")
    var options: List<String>? = emptyList(),

    @Expose()
    @SerializedName("addresses")
    var addresses: List<OrderAddress>? = null,

    @Expose()
    @SerializedName("price")
    var price: String? = null,

    @Expose()
    @SerializedName("feedback")
    var feedback: String? = null,

    @Expose()
    @SerializedName("feedback_comment")
    var feedbackComment: String? = null,

    @Expose()
    @SerializedName("driver_photo")
    var driverPhoto: String? = null,

    @Expose()
    @SerializedName("driver_deg")
    var driverDeg: Int? = null,

    @Expose()
    @SerializedName("waiting_time")
    var waitTime: String? = null,

    @Expose()
    @SerializedName("order_star")
    var orderStars: String? = null,

    @Expose()
    @SerializedName("on_the_spot_time")
    var onTheSpotTimeStamp: String? = null,

    @Expose()
    @SerializedName("bonus")
    var bonus: String? = null,
) : Parcelable {

    // The order of these writes is the parcel format that createFromParcel reads back
    // positionally, so any shift misaligns every field that follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orderId)
        parcel.writeString(addPrice)
        // writeValue records a type tag, so a null bortId survives the round trip; writeInt could
        // not carry null.
        parcel.writeValue(bortId)
        parcel.writeString(driverName)
        parcel.writeString(date)
        // True is written as 1 and false as 0, and the reader counts only 1 as true.
        parcel.writeInt((if (bortLock) 1 else 0).toInt())
        parcel.writeInt((if (bortFavorite) 1 else 0).toInt())
        parcel.writeString(paymentMethod)
        parcel.writeString(driverPhone)
        parcel.writeInt((if (fixPrice) 1 else 0).toInt())
        parcel.writeString(driverPoint)
        parcel.writeString(carModel)
        parcel.writeString(carColor)
        parcel.writeString(carPlate)
        parcel.writeString(status)
        parcel.writeString(orderLength)
        parcel.writeString(tariff)
        // A null options list is written as a null marker, so createStringArrayList returns null
        // for it again.
        parcel.writeStringList(options)
        // writeList writes each element with its type, which is why the reader supplies the
        // OrderAddress class loader.
        parcel.writeList(addresses)
        parcel.writeString(price)
        parcel.writeString(feedback)
        parcel.writeString(feedbackComment)
        parcel.writeString(driverPhoto)
        parcel.writeValue(driverDeg)
        parcel.writeString(waitTime)
        parcel.writeString(orderStars)
        parcel.writeString(onTheSpotTimeStamp)
        parcel.writeString(bonus)
    }

    // 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Computed once at construction time
    val onlinePayment: Boolean = ((paymentMethod == "ckassa") || (paymentMethod == "liqpay") || (paymentMethod == "beeline.kg")
            || (paymentMethod == "tinkoff"))

    // bortId null or -1 means no bort, so 42 gives true and -1 gives false. Like onlinePayment,
    // this flag is fixed when the object is built, so assigning the var bortId later does not
    // change it. Neither flag is a constructor property, so neither is parceled nor part of the
    // data-class equals or copy; both are recomputed for every new instance, including those made
    // by createFromParcel and copy.
    val bortAssigned: Boolean = (bortId != null) && (bortId != -1)

    companion object {
        // @JvmField exposes CREATOR as a static field, the form in which Android's Parcelable
        // machinery looks it up.
        @JvmField
        val CREATOR = object : Parcelable.Creator<Order?> {
            override fun createFromParcel(parcel: Parcel): Order? {
                // Arguments are positional and must match writeToParcel's order. The !! reads
                // cover driverName, paymentMethod, driverPoint, status, orderLength and tariff,
                // whose non-null types mean a string was always written for them.
                return Order(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readString()!!,
                    parcel.readString(),
                    1 == parcel.readInt(),
                    1 == parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    1 == parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList(),
                    mutableListOf<OrderAddress>().apply {
                        // The unchecked cast lets readList fill the typed list. Because the list
                        // is always created here, a null addresses list written by writeList comes
                        // back as an empty list rather than null.
                        parcel.readList(this as MutableList<Any?>, OrderAddress::class.java.classLoader)
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Returns an array of the requested size holding only nulls, as the Creator contract
            // expects.
            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }
}
