/*
 * Thread-safe Lazy that runs its initializer at most once, using double-checked locking on a
 * volatile field, with Uninitialized marking the empty state so a null result is still cached.
 */
package unnamed

import java.io.Serializable

internal class SynchronizedLazy<T>(private var initializer: (() -> T)?, lock: Any? = null) : Lazy<T>, Serializable {

    @Volatile
    private var storedValue: Any? = Uninitialized

    /**
     * Without an explicit lock, the instance itself is the monitor.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            val v1 = storedValue
            if (v1 !== Uninitialized) {
                @Suppress("UNCHECKED_CAST")
                return v1 as T
            }

            // Rechecked under the lock because another thread may have stored the value between
            // the first read and entering the block.
            return synchronized(lock) {
                val v2 = storedValue
                if (v2 !== Uninitialized) {
                    @Suppress("UNCHECKED_CAST")
                    (v2 as T)
                } else {
                    // If the initializer throws, nothing is stored and the next access retries.
                    val typedValue = initializer!!()
                    storedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = storedValue !== Uninitialized

    override fun toString(): String = if (storedValue !== Uninitialized) value.toString() else "Lazy value not initialized yet."
}
