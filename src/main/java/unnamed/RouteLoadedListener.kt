package unnamed

import telsanix.all.TelsaNixApplication

/**
 * Gets the route of a running order (from FareEstimateHolder's cache or from order/get/route as
 * [[lat, lng], ...]) and draws it with the order's points on the map.
 */
class RouteLoadedListener(private val controller: RouteMapController, private val order: Order) : (List<*>?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(route: List<*>?) {
        onRouteLoaded(route as List<List<Float>>?)
    }

    fun onRouteLoaded(route: List<List<Float>>?) {
        controller.drawRouteSegments(route, order, ContextExtensions.dpToPx(TelsaNixApplication.get(), 38).toInt())
    }
}
