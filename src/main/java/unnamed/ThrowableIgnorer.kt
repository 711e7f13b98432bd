/*
 * Error handler function that accepts any throwable and does nothing.
 */
package unnamed

object ThrowableIgnorer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Unit
}
