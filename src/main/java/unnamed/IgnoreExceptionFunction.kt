/*
 * Throwable handler that discards every error it receives.
 */
package unnamed

object IgnoreExceptionFunction : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
