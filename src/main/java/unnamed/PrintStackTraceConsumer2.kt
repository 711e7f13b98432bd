package unnamed

import io.reactivex.functions.Consumer

/**
 * Stateless [Consumer] that calls [Throwable.printStackTrace] to handle errors that occur during stream emissions
 */
object PrintStackTraceConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) = t.printStackTrace()
}
