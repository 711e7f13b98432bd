/*
 * Immutable coroutine context stored as a left-leaning chain: each node holds one element plus
 * everything added before it on its left. Lookups walk from the newest element leftward, removal
 * rebuilds only the nodes above the removed element, and equality compares the sets of elements,
 * not their nesting.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {

    /**
     * Folding the left side first hands elements to operation from oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // An iterative walk instead of recursion; the first match from the right (newest) wins.
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // If this node's element has the key, dropping it leaves exactly the left side.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Key absent below, so the same instance is returned and callers can see no change by
            // identity.
            newLeft === left -> this
            // Only this element remains, so it is returned alone rather than wrapped with an empty
            // context.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

    // Number of elements in the chain of combined contexts
    private fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element plus the innermost left element; a chain of three
        // nodes returns 4.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    // Checks that every element of the given chain is present in this context
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            // A missing or different element under any key makes the contexts unequal.
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The innermost left of a chain is treated as a single Element.
                next as CoroutineContext.Element
                return get(next.key) == next
            }
        }
    }
}
