/*
 * Base for Int iterators whose remove always throws UnsupportedOperationException.
 */
package unnamed

abstract class ReadOnlyIterator : MutableIterator<Int> {
    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
