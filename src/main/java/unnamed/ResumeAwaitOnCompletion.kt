/*
 * Resumes a stored continuation once its job completes. a forwards its argument to b, which reads
 * the state from i and passes it on through the two-argument call for a cp1 state, or otherwise
 * after converting it with xq1.b.
 */
package unnamed

class ResumeAwaitOnCompletion<T>(
    job: wq1,
    val continuation: uo1<T>
) : vq1<wq1>(job) {
    override fun a(o: Any?): Any {
        b(o as Throwable?)
        return kl1.a
    }

    override fun b(cause: Throwable?) {
        val state = i.g()
        // Debug-only check: the job must no longer be incomplete here
        if (qp1.a && state is nq1) {
            throw AssertionError()
        }
        if (state is cp1)
            continuation.a(state.a, 0)
        else
            continuation.a(xq1.b(state))
    }

    override fun toString(): String = "ResumeAwaitOnCompletion[$continuation]"
}
