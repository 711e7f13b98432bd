/*
 * Pairs a numeric message id with an untyped payload.
 */
package unnamed

data class ViewMessage(
    val messageId: Int,
    val message: Any
)
