/*
 * Holds MapPoints in one list that setPoints refills and reset empties, so the list object itself
 * never changes.
 */
package unnamed

class RoutePointsStore : LastNearestAddressesHolder {
    override val points: MutableList<MapPoint> = ArrayList()

    override fun setPoints(points: MutableList<MapPoint>) {
        this.points.clear()
        this.points.addAll(points)
    }

    override fun reset() {
        points.clear()
    }
}
