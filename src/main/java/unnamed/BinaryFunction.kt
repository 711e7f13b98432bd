/*
 * Declares a two-argument function that is also a ResultCallback for its result type.
 */
package unnamed

interface BinaryFunction<P1, P2, R> : ResultCallback<R> {
    fun invoke(p1: P1, p2: P2): R
}
