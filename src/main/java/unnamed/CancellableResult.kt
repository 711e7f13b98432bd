/*
 * Mutable holder pairing a result with an optional cancellation callback.
 */
package unnamed

internal class CancellableResult {
    var result: Any? = null
    var onCancellation: ((cause: Throwable) -> Unit)? = null
    override fun toString(): String = "CompletedWithCancellation[$result]"
}
