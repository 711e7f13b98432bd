/*
 * Returns the same given iterator on every call, never a new one.
 */
package unnamed

class IterableWrapper(private val source: Iterator<*>) : ao1 {
  override fun iterator(): Iterator<*> = source
}
