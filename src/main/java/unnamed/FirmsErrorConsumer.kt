/*
 * Hands each RxJava error, unchanged, to the given Kotlin function.
 */
package unnamed

import io.reactivex.functions.Consumer

class FirmsErrorConsumer(private val acceptError: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        acceptError(error)
    }
}
