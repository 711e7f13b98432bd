/*
 * An Rx consumer that treats each item as a Throwable and prints its stack trace.
 */
package unnamed

import io.reactivex.functions.Consumer

class PrintStackTraceConsumer<T> : Consumer<T> {
    companion object {
        val INSTANCE = PrintStackTraceConsumer<Any>()
    }
    override fun accept(t: T) = (t as Throwable).printStackTrace()
}
