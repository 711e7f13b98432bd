/*
 * A coroutine context with no elements. Folding returns the initial value, lookups give null,
 * removing a key returns the same object, and adding a context yields that context itself.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

/** Empty [CoroutineContext]. */
object EmptyContext : CoroutineContext, Serializable {

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"

}
