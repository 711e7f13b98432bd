/*
 * Holds the previous and new tariff positions for one change.
 */
package unnamed

data class TariffChanged(
    val oldTariffPosition: Int,
    val newTariffPosition: Int
)
