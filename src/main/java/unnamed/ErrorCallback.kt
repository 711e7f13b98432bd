/*
 * Adapts a Kotlin lambda into an RxJava error consumer by passing each Throwable straight to it.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorCallback<T>(private val callback: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(e: Throwable) = callback(e)
}
