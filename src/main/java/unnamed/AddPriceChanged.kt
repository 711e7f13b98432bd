/*
 * Carries an added price and a flag saying whether to recalculate the price.
 */
package unnamed

data class AddPriceChanged(val addPrice: Double, val calcPrice: Boolean)
