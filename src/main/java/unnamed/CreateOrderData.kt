/*
 * Holds an order list with a selected index, compared by list contents and index.
 */
package unnamed

class CreateOrderData(
        @Suppress("MemberVisibilityCanBePrivate") val orders: List<Order>,
        @Suppress("MemberVisibilityCanBePrivate") val selectedPosition: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CreateOrderData) return false

        if (orders != other.orders) return false
        return selectedPosition == other.selectedPosition
    }

    /**
     * Example: with orders hashing to 7 and selectedPosition 2, the hash is 31*7+2 = 219.
     */
    override fun hashCode(): Int {
        var result = orders.hashCode()
        result = 31 * result + selectedPosition
        return result
    }

    override fun toString(): String {
        return "CreateOrderData(orders=$orders, selectedPosition=$selectedPosition)"
    }


}
