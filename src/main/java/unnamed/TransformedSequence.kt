/*
 * Lazy map over a sequence: each next() applies the transformer to the next source element, and
 * each iterator() call starts a new source iteration.
 */
package unnamed

internal class TransformedSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun hasNext() = iterator.hasNext()
        override fun next() = transformer(iterator.next())
    }
}
