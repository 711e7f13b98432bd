/*
 * Sequence that allows one iteration: the first iterator() atomically takes and clears the
 * sequence, and any later call throws IllegalStateException.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

internal class OnceSequence<out T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null) ?: throw IllegalStateException("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
