/*
 * A ResultCallback over R that also reports an integer count.
 */
package unnamed

interface Countable<R> : ResultCallback<R> {
    fun getCount(): Int
}
