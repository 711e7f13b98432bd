/*
 * Walks an array front to back by index and reports running past the end as
 * NoSuchElementException.
 */
package unnamed

import java.util.NoSuchElementException

internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun next(): T = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // Undoes the post-increment so the index stays at array.size after a failed read.
        index -= 1
        throw NoSuchElementException(e.message)
    }

    override fun hasNext(): Boolean = index < array.size
}
