/*
 * Wraps a caught throwable in a new exception built through a reflected constructor. mode selects
 * the constructor shape: (message, cause), (cause), (message) with initCause, or no-arg with
 * initCause. Any failure in instantiation, the cast or initCause is swallowed by runCatching, so
 * the result is null rather than an exception.
 */
package unnamed

import java.lang.reflect.Constructor

// Builds a new exception through the captured constructor; null when that fails
class ExceptionRecoveryFunction(
    private val mode: Int,
    private val constructor: Any
) : (Throwable) -> Throwable? {
    override fun invoke(e: Throwable): Throwable? {
        // A mode outside 0..3 throws NullPointerException instead of returning null.
        return when (mode) {
            0 -> {
                val ctor = constructor as Constructor<*>
                val exception = runCatching {
                    ctor.newInstance(e.message, e) as Throwable
                }.getOrNull()
                exception
            }
            1 -> {
                val ctor = constructor as Constructor<*>
                val exception = runCatching {
                    ctor.newInstance(e) as Throwable
                }.getOrNull()
                exception
            }
            2 -> {
                val ctor = constructor as Constructor<*>
                val exception = runCatching {
                    val created = ctor.newInstance(e.message) as Throwable
                    // initCause throws if the constructor already set a cause; runCatching turns
                    // that into null.
                    created.initCause(e)
                    created
                }.getOrNull()
                exception
            }
            3 -> {
                val ctor = constructor as Constructor<*>
                val exception = runCatching {
                    val created = ctor.newInstance() as Throwable
                    created.initCause(e)
                    created
                }.getOrNull()
                exception
            }
            else -> throw NullPointerException()
        }
    }
}
