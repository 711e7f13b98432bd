package unnamed

interface OrderView : ServiceView {
    interface Marker
    fun showOrder(order: Order)
}
