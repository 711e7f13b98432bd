package unnamed

class RoutePointsConsumer<T>(
    val points: FareEstimateHolder,
    val settings: Order,
    val callback: UnaryFunction<List<*>>
) : gh1<T> {
    /**
     * Casting to a non-ApiResponse throws; the payload is cached under the order id before the
     * callback runs.
     */
    override fun a(response: T) {
        val message = (response as ApiResponse<List<*>>).getPayload()
        FareEstimateHolder.getCache(points).append(settings.getOrderId(), message)
        callback(message)
    }
}
