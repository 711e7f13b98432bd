/*
 * Exposes an ItemIterable as a Kotlin Iterable by returning its iterator.
 */
package unnamed

internal class IterableWrapper2<out T>(private val delegate: ItemIterable<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = delegate.iterator()
}
