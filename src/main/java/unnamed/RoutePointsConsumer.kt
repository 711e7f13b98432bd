/*
 * Takes each response as a list of float lists and stores it in the holder's route cache under the
 * order's id. It then hands the same list to the callback, so the cache is filled first.
 */
package unnamed

import io.reactivex.functions.Consumer

internal class RoutePointsConsumer<T>(
    val points: FareEstimateHolder,
    val settings: Order,
    val callback: (List<*>?) -> Unit
) : Consumer<T> {
    override fun accept(response: T) {
        val message = (response as ApiResponse<List<List<Float>>>).payload
        points.cachedRoutes.append(settings.orderId, message)
        callback(message)
    }
}
