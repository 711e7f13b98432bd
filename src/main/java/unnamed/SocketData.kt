/*
 * Pairs a socket event type string with its untyped payload.
 */
package unnamed

data class SocketData(val eventType: String, val data: Any)
