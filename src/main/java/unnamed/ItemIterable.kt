/*
 * Declares an operator iterator, so any implementer works in a Kotlin for loop.
 */
package unnamed

interface ItemIterable<T> {
    operator fun iterator():Iterator<T>
}
