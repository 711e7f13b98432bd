/*
 * Closed integer range with step 1 that is empty when first is greater than last; all empty ranges
 * are equal and hash to -1, so IntRange(5, 3) == EMPTY (1..0).
 */
package unnamed

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), Sortable<Int> {
    override fun equals(other: Any?): Boolean = other is IntRange && (this.isEmpty() && other.isEmpty() ||
            this.first == other.first && this.last == other.last)
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)
    override fun isEmpty(): Boolean = first > last

    companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
    }
    override fun toString(): String = "$first..$last"
}
