package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A coroutine context element that reports whether it is active.
 */

public interface CoroutineErrorHandler : CoroutineContext.Element {

    /**
     * Key for [CoroutineErrorHandler] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<CoroutineErrorHandler> {
        init {
            // Makes sure CoroutineExceptionHandler is initialized together with this key.
            CoroutineExceptionHandler
        }
    }

    /**
     * Each implementation reports its own active state. The element is found in a context with
     * context[CoroutineErrorHandler].
     */
    public val isActive: Boolean
}
