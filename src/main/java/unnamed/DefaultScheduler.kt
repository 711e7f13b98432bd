/*
 * Coroutine dispatcher that runs blocks on its own CoroutineScheduler, sized by the constructor's
 * pool limits and the shared keep-alive time. Whenever the scheduler rejects a block, the block is
 * handed to DefaultExecutor instead.
 */
package unnamed

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

open class DefaultScheduler(
        private val corePoolSize: Int = SchedulerDefaults.corePoolSize,
        private val maxPoolSize: Int = SchedulerDefaults.maxPoolSize,
        private val schedulerName: String = "DefaultDispatcher"
) : CloseableDispatcher() {

    private val keepAliveTime = SchedulerDefaults.keepAliveTime
    private val scheduler = CoroutineScheduler(corePoolSize, maxPoolSize, keepAliveTime, schedulerName)

    fun dispatchWithContext(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
        try {
            // The task context and tail-dispatch flag go to the scheduler. On rejection, the block
            // is first wrapped into a task with the same context, so that context travels with it
            // to DefaultExecutor.
            scheduler.dispatch(block, taskContext = context, tailDispatch = tailDispatch)
        } catch (e: RejectedExecutionException) {
            // Bail out to default executor
            DefaultExecutor.dispatchWithContext(scheduler.createTask(block, context))
        }

    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            // The coroutine context argument is not used; the block goes to the scheduler with its
            // default task settings.
            scheduler.dispatch(block)
        } catch (e: RejectedExecutionException) {
            // Bail out to default executor
            DefaultExecutor.dispatchWithContext(block)
        }
    }

}
