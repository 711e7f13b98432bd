/*
 * Immutable payment choice; strings default empty and cashless defaults false.
 */
package unnamed

data class PaymentMethodData constructor(
    val cardToken: String = "",
    val selectedPaymentMethod: String = "",
    val cashless: Boolean = false,
    val cardMask: String = ""
)
