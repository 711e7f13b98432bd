// Stand-in for the taxi firm's server (not the real one; see README "Stand-ins"): what a driver or dispatcher does,
// for tests (StandInServer.control) and over HTTP under /control/ (status, advance, chat, code, card, fail).
package standin

class Control(private val backend: Backend) {
    private val steps = listOf("search_car", "on_the_way", "on_the_spot", "running", "end")

    /** The last code that an SMS or call carried to this phone (sign-in or payment), for the firm. */
    fun lastCode(phone: String, firmId: Int = 1): String? = synchronized(backend) { backend.lastSms["$firmId:+" + phone.replace(Regex("\\D"), "")] }

    /** The newest order's id, or null. */
    fun lastOrderId(): Int? = synchronized(backend) { backend.orders.keys.lastOrNull() }

    /** Moves the order to a status: search_car, on_the_way (a free car near the pickup takes it), on_the_spot, running, end, cancel. */
    fun setStatus(orderId: Int, status: String) = backend.setStatus(order(orderId), status)

    /** Moves the order one step along search_car, on_the_way, on_the_spot, running, end; returns the new status. */
    fun advance(orderId: Int): String = synchronized(backend) {
        val o = order(orderId)
        steps[steps.indexOf(o.status).coerceAtLeast(0) + 1].also { backend.setStatus(o, it) }
    }

    /** Writes as the order's driver in its chat; returns the message id. */
    fun driverWrites(orderId: Int, text: String): Int = backend.driverWrites(order(orderId), text)

    /** Binds a bank card, as the firm's payment page does; returns its token. */
    fun addCard(phone: String, mask: String, firmId: Int = 1): String = synchronized(backend) {
        backend.addCard(backend.users["$firmId:+" + phone.replace(Regex("\\D"), "")] ?: throw ApiError(404, "no such user"), mask)
    }

    /** Makes an endpoint of the backend (such as map/get/address_by_coords) answer with this HTTP code from now on. */
    fun fail(endpoint: String, code: Int): Boolean = synchronized(backend) { backend.failing[endpoint] = code; true }

    fun order(orderId: Int): Order = synchronized(backend) { backend.orders[orderId] ?: throw ApiError(404, "no such order") }

    /** The order as the app gets it. */
    fun orderJson(orderId: Int): Map<String, Any?> = synchronized(backend) { backend.orderJson(order(orderId)) }

    internal fun handle(path: String, f: Map<String, String>): Any? {
        fun id() = f["order_id"]?.toIntOrNull() ?: lastOrderId() ?: throw ApiError(404, "no order")
        val firm = f["firm"]?.toIntOrNull() ?: 1
        return when (path) {
            "status" -> { setStatus(id(), f["status"] ?: throw ApiError(400, "no status")); orderJson(id()) }
            "advance" -> { advance(id()); orderJson(id()) }
            "chat" -> driverWrites(id(), f["text"] ?: throw ApiError(400, "no text"))
            "code" -> lastCode(f["phone"] ?: throw ApiError(400, "no phone"), firm)
            "fail" -> fail(f["path"] ?: throw ApiError(400, "no path"), f["code"]?.toIntOrNull() ?: 500)
            "card" -> addCard(f["phone"] ?: throw ApiError(400, "no phone"), f["mask"] ?: "**** 4242", firm)
            else -> throw ApiError(404, "no control $path")
        }
    }
}
