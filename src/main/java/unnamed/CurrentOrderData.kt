/*
 * Holds the order being built as a Gson-serialized request, with a default for every field so an
 * empty instance can be created and then filled in. Equality and hashing look at only a few
 * fields, so two orders that differ only in phone, comment, payment or city still compare equal.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CurrentOrderData(


    @Expose
    @SerializedName("phone2")
    val anotherPersonPhone: String = "",

    @Expose
    @SerializedName("comment")
    val comment: String = "",

    @Expose
    @SerializedName("date_pre")
    val datePre: String = "",

    @Expose
    @SerializedName("options")
    val options: List<Int> = listOf(),

    @Expose
    @SerializedName("entry")
    val entry: String = "",

    @Expose
    @SerializedName("add_price")
    var addPrice: String = "",

    @Expose
    @SerializedName("bonus")
    var bonus: Double = 0.0,

    @Expose
    @SerializedName("selected_payment_card_token")
    var cardToken: String = "",

    @Expose
    @SerializedName("selected_payment_method_type")
    var selectedPaymentMethodType: String = "",

    @Expose
    @SerializedName("cashless")
    var cashless: Boolean = false,

    @Expose
    @SerializedName("points")
    var points: List<RoutePoint> = mutableListOf(),

    @Expose
    @SerializedName("operPressOk")
    var operPressOk: Boolean = false,


    @Expose
    @SerializedName("android_ver")
    val ver: String = "1.56",

    @Expose
    @SerializedName("pkg_name")
    val pkgName: String = "com.example.taxi",

    @Expose
    @SerializedName("phone")
    var phone: String = "",

    @Expose
    @SerializedName("locale")
    var locale: String = "",

    @Expose
    @SerializedName("who")
    var who: String = "",

    @Expose
    @SerializedName("service")
    var service: Int = 0,

    @Expose
    @SerializedName("city")
    var city: String = ""
) {

    // Only orders with a single route point are considered equal; compares the point,
    // options, whether a pre-order date is set, and the bonus.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CurrentOrderData

        // In the single-point case only whether datePre is empty matters, so two different
        // non-empty pre-order dates count as equal, and so do two empty ones.
        if (points.size == 1 && other.points.size == 1) {
            if (points != other.points) return false
            if (options != other.options) return false
            if (datePre.isEmpty() && other.datePre.isNotEmpty()) return false
            if (datePre.isNotEmpty() && other.datePre.isEmpty()) return false
            return bonus == other.bonus
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashing uses only the fields that equals compares. A single-point order uses the
        // constant 167 instead of the point's hash, and datePre adds 89 when it is empty and 181
        // otherwise.
        var result = if (points.size == 1) 167 else points.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + bonus.hashCode()
        result = 31 * result + if (datePre.isEmpty()) 89 else 181
        return result
    }
}
