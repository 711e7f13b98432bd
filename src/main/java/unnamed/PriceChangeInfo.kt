/*
 * Describes a price change for one order: the current added price, the discount limit and the
 * increment step.
 */
package unnamed

class PriceChangeInfo(
    val orderId: Int,
    val currentAddPrice: Float,
    val discountLimit: Float,
    val incrementStep: Float
) {
    /**
     * Combines the fields with multiplier 31. Float.hashCode uses the float's bit pattern, which
     * matches the compareTo equality used in equals.
     */
    override fun hashCode() = (((orderId * 31 + currentAddPrice.hashCode()) * 31
            + discountLimit.hashCode()) * 31
            + incrementStep.hashCode())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PriceChangeInfo) return false
        // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, so equal objects
        // always hash the same.
        return (orderId == other.orderId
                && currentAddPrice.compareTo(other.currentAddPrice) == 0
                && discountLimit.compareTo(other.discountLimit) == 0
                && incrementStep.compareTo(other.incrementStep) == 0)
    }

    /**
     * The labels here differ from the class and property names, so logged text won't match the
     * code's names.
     */
    override fun toString() = "ChangePriceInfo(orderId=$orderId, " +
            "currentAddPrice=$currentAddPrice, " +
            "granica_snizheniya=$discountLimit, " +
            "nakrutka_increment=$incrementStep)"
}

/** The price dialog's name for it (CostPricingDialogFactory). */
typealias TaxiCostData = PriceChangeInfo
