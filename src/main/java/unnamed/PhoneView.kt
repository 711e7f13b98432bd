package unnamed

/**
 * Keeps the phone typed on the sign-in screens, without the country mask.
 */
interface PhoneView {
    fun setPhone(number: String)
    fun getPhone(): String
}
