/*
 * Value wrapper for an order row, where equality needs both the order and the driver-search count
 * to match.
 */
package unnamed

class OrderViewItemData(val order: Order, val driverSearchCountLeft: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is OrderViewItemData) {
            if (this.order == other.order && this.driverSearchCountLeft == other.driverSearchCountLeft) return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the order's hash with the count in the common 31-multiplier way, consistent
        // with equals.
        return order.hashCode() * 31 + this.driverSearchCountLeft
    }

    override fun toString(): String {
        return "OrderViewItemData(order=$order, driverSearchCountLeft=$driverSearchCountLeft)"
    }


}
