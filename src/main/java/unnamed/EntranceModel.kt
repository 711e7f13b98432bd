/*
 * Pairs a list of Entrance values with a single Float font size.
 */
package unnamed

data class EntranceModel (
    val entrances: List<Entrance>,
    val fontSize: Float
)
