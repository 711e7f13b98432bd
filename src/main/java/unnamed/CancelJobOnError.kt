/*
 * On any Throwable, cancels the wrapped job and ignores the error itself.
 */
package unnamed

internal class CancelJobOnError(private val job: o02) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) { job.cancel() }
}
