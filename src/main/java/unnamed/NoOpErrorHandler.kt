/*
 * Throwable callback that ignores every error it receives.
 */
package unnamed

object NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        //do nothing
    }
}
