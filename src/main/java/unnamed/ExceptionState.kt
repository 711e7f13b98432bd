/*
 * Pairs a failure cause with a handled flag that can move only from unhandled to handled.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

public open class ExceptionState(@JvmField public val cause: Throwable, handled: Boolean = false) {
    @Volatile
    private var _handled = if (handled) 1 else 0 // 0 - not handled, 1 - handled

    public val isHandled: Boolean get() = _handled != 0

    /**
     * The field updater's compare-and-set returns true to exactly one caller, even when calls
     * race.
     */
    public fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this.simpleName()}[$cause]"

    private companion object {
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(ExceptionState::class.java, "_handled")
    }
}
