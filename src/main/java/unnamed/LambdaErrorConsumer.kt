/*
 * Adapts a Kotlin error callback to an RxJava Consumer of Throwable.
 */
package unnamed

import io.reactivex.functions.Consumer

class LambdaErrorConsumer(private val acceptError: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        acceptError(e)
    }
}
