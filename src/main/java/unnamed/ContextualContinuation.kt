package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Passes context and uCont straight to AbstractContinuation and fixes only the resume mode.
 */
class ContextualContinuation<in T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : AbstractContinuation<T>(context, uCont) {
    // Resume mode used when this continuation is resumed
    override fun resumeMode(): Int = 3
}
