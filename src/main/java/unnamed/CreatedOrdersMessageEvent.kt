/*
 * Carries a message id with an optional action and optional arguments, both null by default.
 */
package unnamed

data class CreatedOrdersMessageEvent(val messageId: Int, val action: Any? = null, val args: Any? = null)
