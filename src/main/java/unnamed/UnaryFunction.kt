/*
 * Interface extending ResultCallback with a one-argument invoke that returns the same type R.
 */
package unnamed

interface UnaryFunction<P1, R> : ResultCallback<R> {
    fun invoke(p1: P1): R
}
