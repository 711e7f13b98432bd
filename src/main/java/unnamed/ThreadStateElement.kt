package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Thread state around a block of code.
 */
public interface ThreadStateElement<S> : CoroutineContext.Element {
    /**
     * Call at the start to update the state in the running thread.
     * The returned value of type [S] is passed to [restoreThreadContext] later.
     */
    fun updateThreadContext(context: CoroutineContext): S

    /**
     * Call at the end to restore the state in the running thread.
     */
    fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
