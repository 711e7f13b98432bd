/*
 * Carries a bonus amount and a calcPrice flag that defaults to false.
 */
package unnamed

data class BonusChanged(
    val bonus: Double,
    val calcPrice: Boolean = false
)
