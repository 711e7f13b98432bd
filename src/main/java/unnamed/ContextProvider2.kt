/*
 * Interface for objects that expose a coroutine context through context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public interface ContextProvider2 {
    public val context: CoroutineContext
}
