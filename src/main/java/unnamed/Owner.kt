package unnamed

/**
 * Gives LoadCallback the map controller whose camera-move state it keeps.
 */
class Owner(val controller: RouteMapController)
