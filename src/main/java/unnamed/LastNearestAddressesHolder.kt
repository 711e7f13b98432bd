package unnamed

/**
 * The addresses found near the map's centre for the first route point.
 */
interface LastNearestAddressesHolder {
    val points: MutableList<MapPoint>

    fun setPoints(points: MutableList<MapPoint>)

    fun reset()
}
