/*
 * Immutable value record of the com text with the dvig and balance amounts, compared field by
 * field.
 */
package unnamed

data class BonusHistoryOperationInfo(
    val com: String,
    val dvig: Double,
    val balance: Double
)
