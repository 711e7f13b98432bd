/*
 * Copies a collection's elements into an object array by iterating rather than by trusting size
 * alone. It starts at the reported size, grows the array if the iterator yields more elements and
 * trims it if the iterator yields fewer. The second form fills the caller's array when it is large
 * enough and null-terminates after the last element. Otherwise it allocates a new array of the
 * same component type.
 */
package unnamed

public fun Collection<*>.toArray(): Array<out Any?> {
    val count = size
    if (count != 0) {
        val iterator = iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(count)
            var index = 0
            while (true) {
                result[index++] = iterator.next()
                if (index >= result.size) {
                    if (!iterator.hasNext()) return result
                    // Grows by about half. At index 4, (4*3+1) ushr 1 = 6. If the sum overflows so
                    // n is not larger, the size is capped at Int.MAX_VALUE - 2, and
                    // OutOfMemoryError is thrown once that cap is already reached.
                    val n = (index * 3 + 1).ushr(1)
                    val new = if (n <= index) {
                        if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        Int.MAX_VALUE - 2
                    } else n
                    result = result.copyOf(new)
                } else if (!iterator.hasNext()) return result.copyOf(index)
            }
        }
    }
    return EMPTY_ARRAY
}

public fun Collection<*>.toArray(array: Array<Any?>?): Array<out Any?> {
    if (array == null) throw NullPointerException()
    val count = size
    if (count == 0) {
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null // null-terminate
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (count <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, count) as Array<Any?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            val n = (index * 3 + 1).ushr(1)
            val new = if (n <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                Int.MAX_VALUE - 2
            } else n
            result = result.copyOf(new)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                array[index] = null // null-terminate
                return array
            }
            return result.copyOf(index)
        }
    }
}

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)
