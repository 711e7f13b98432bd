/*
 * A callback that cancels the wrapped job whatever cause it is given.
 */
package unnamed

class JobCanceller(
    val job: o02
) : Function1<Throwable?, Unit> {
    /**
     * Null and non-null causes both cancel the job.
     */
    override fun invoke(cause: Throwable?) = job.cancel()
}
