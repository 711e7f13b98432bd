/*
 * A job that answers false whenever a child reports its cancellation cause.
 */
package unnamed

internal class SupervisorJobImpl(handler: CoroutineErrorHandler?) : SupervisorAwareJob(handler) {
    override fun childCancelled(cause: Throwable): Boolean = false
}
