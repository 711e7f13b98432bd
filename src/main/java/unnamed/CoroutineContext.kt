/*
 * Declares a keyed collection of context elements, where a single Element serves as a one-entry
 * context that answers lookups, removal and folding by comparing its own key.
 */
package unnamed

interface CoroutineContext {
    operator fun <E : Element> get(key: Key<E>): E?
    fun minusKey(key: Key<*>): CoroutineContext
    fun <R> fold(accumulator: R, operation: (R, Element) -> R): R
    operator fun plus(context: CoroutineContext): CoroutineContext
    interface Element : CoroutineContext {
        fun getKey(): Key<*>

        @Suppress("UNCHECKED_CAST")
        override fun <E : Element> get(key: Key<E>): E? = if (getKey() == key) this as E else null

        override fun plus(context: CoroutineContext): CoroutineContext = StdlibHelpers.plus(this, context)

        /**
         * Removing its own key leaves EmptyCoroutineContext, and any other key leaves this element
         * as it is.
         */
        override fun minusKey(key: Key<*>): CoroutineContext = if (getKey() == key) EmptyCoroutineContext else this

        override fun <R> fold(accumulator: R, operation: (R, Element) -> R): R = operation(accumulator, this)
    }
    interface Key<E : Element>
}
