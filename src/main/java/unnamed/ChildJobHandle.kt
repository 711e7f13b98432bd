/*
 * Invoking it with any cause casts childJob to Job and passes parentJob to its childCancelled;
 * retry checks defer to parentJob.
 */
package unnamed

class ChildJobHandle(parent: Job, val childJob: CoroutineMarker) : JobNode<Job>(parent), RetryableErrorPolicy {
    override fun invoke(cause: Throwable?) { cancelParent(cause) }
    override fun cancelParent(cause: Throwable?) { (childJob as Job).childCancelled(parentJob) }
    override fun toString(): String = "ChildHandle[$childJob]"
    override fun isRetryable(cause: Throwable): Boolean { return parentJob.isRetryable(cause) }

}
