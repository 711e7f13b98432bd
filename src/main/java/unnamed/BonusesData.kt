/*
 * Holds the minimum, maximum, step and total bonus amounts as Doubles.
 */
package unnamed

data class BonusesData(
    val minBonusesAmount: Double,
    val maxBonusesAmount: Double,
    val bonusStep: Double,
    val bonusAll: Double
)
