/*
 * Runs coroutine blocks on an executor that subclasses supply, and a task the executor rejects
 * goes to rp1.l.a instead of failing. Two dispatchers are equal when they wrap the very same
 * executor instance, and the hash code follows that identity.
 */
package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext

abstract class ExecutorDispatcher : CloseableDispatcher(), DispatcherSupport {
    abstract val executor: Executor

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            executor.execute(block)
        } catch (ignored: RejectedExecutionException) {
            // the executor refused the task, so it is handed to the fallback executor
            rp1.l.a(block)
        }
    }

    /**
     * Only an ExecutorService can be shut down; shutdown lets queued tasks finish but takes no new
     * ones, and a plain Executor is left untouched.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun toString(): String = executor.toString()
}
