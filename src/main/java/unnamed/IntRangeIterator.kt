/*
 * Yields ints from first, adding step each time and ending with last itself. For example, 1 to 5
 * with step 2 gives 1, 3, 5, and the next call throws. When step points away from last, the range
 * is empty.
 */
package unnamed

class IntRangeIterator(first: Int, last: Int, val step: Int) : ReadOnlyIterator() {
    override fun hasNext(): Boolean {
        return hasMore
    }

    override fun next(): Int {
        val last = this.last
        val next = this.next
        if (next == last) {
            if (!this.hasMore) {
                throw NoSuchElementException()
            }
            this.hasMore = false
        } else {
            this.next = step + next
        }
        return next
    }

    val last: Int = last
    var hasMore: Boolean = if (step > 0) first <= last else first >= last
    /**
     * Must stay declared after hasMore. For an empty range it holds last, so the first next()
     * finds next == last with hasMore false and throws.
     */
    var next: Int = if (hasMore) first else last
}
