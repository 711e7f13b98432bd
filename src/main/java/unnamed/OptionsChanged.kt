/*
 * Pairs a new list of Int options with a flag to start price calculation.
 */
package unnamed

data class OptionsChanged(
    val newOptions: List<Int>,
    val startCalcPrice: Boolean,
)
