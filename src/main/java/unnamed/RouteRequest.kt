package unnamed

import android.util.Log
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/*
 * The pieces of RouteMapController.loadRoute's order/get/route request.
 */

/**
 * order/get/route for one order: the route as [[lat, lng], ...].
 */
fun ApiService2.getOrderRoute(token: String, orderId: Int): Observable<ApiResponse<List<List<Float>>>> =
    getRoute(token, orderId)

/**
 * Caches the route under the order id, then hands it to the callback.
 */
internal typealias RouteResponseConsumer<T> = RoutePointsConsumer<T>

/**
 * A failed route request only leaves a log line; the order is drawn without its route.
 */
internal class RouteErrorConsumer(holder: FareEstimateHolder, private val order: Order) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.w("RouteErrorConsumer", "order/get/route failed for order ${order.orderId}", t)
    }
}
