/*
 * Describes an order-creation state: in progress, created, order id and error message.
 */
package unnamed

data class OrderCreationData(
    val progress: Boolean,
    val created: Boolean,
    val orderId: Int,
    val errorMessage: String
)
