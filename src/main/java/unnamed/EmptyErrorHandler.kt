/*
 * A no-op error callback, for loads whose failures are ignored.
 */
package unnamed

class EmptyErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}
