/*
 * Adapts a CoroutineDispatcher to a plain Executor: each Runnable is dispatched with an empty
 * context, and toString shows the dispatcher.
 */
package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class DispatcherExecutor(@JvmField val dispatcher: CoroutineDispatcher) : Executor {

    override fun execute(block: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, block)
    }

    override fun toString(): String {
        return dispatcher.toString()
    }
}
