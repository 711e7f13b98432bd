/*
 * Pairs a reason text with a checked flag that can change after creation.
 */
package unnamed

data class RateMyRideBadReason(
    val reason: String,
    var checked: Boolean
)
