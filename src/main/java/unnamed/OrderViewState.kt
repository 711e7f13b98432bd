package unnamed

/** One order as its page in the created-orders pager shows it, with the new-driver searches left. */
data class OrderViewState(val order: Order, val driverSearchCountLeft: Int)

/** The order page's name for the countdown of the free wait. */
typealias CountDownCallback = CountDownTimer
