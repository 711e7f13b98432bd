/*
 * Callback that cancels the held HttpCall when invoked, whatever the cause.
 */
package unnamed

class CancellationHandler(private val job: HttpCall) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        job.cancel()
    }
}
