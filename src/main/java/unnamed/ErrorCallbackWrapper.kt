/*
 * Adapts a Kotlin error callback to an RxJava Consumer, printing the trace first.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorCallbackWrapper(private val callback: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(ex: Throwable) {
        ex.printStackTrace()
        callback(ex)
    }
}
