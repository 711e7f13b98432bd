/*
 * Holds a list of route points and an int list that defaults to empty.
 */
package unnamed

data class PointsChangedData(
    val points: List<RoutePoint>,
    val args: List<Int> = emptyList()
)
