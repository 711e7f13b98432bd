/*
 * Passes each received value to the callback after casting it to Throwable.
 */
package unnamed

import io.reactivex.functions.Consumer

internal class ErrorForwarder<T>(private val callback: (Throwable) -> Unit) : Consumer<Any> {
    override fun accept(it: Any) = callback(it as Throwable)
}
