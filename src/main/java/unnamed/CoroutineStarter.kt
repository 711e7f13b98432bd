package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class CoroutineStarter<T>(parentContext: CoroutineContext, block: suspend CoroutineScope.() -> T) :
    CoroutineScopeBase<T>(parentContext, false) {
    /**
     * This is nullable so that start can drop the block after its single use.
     */
    private var block: (suspend CoroutineScope.() -> T)? = block

    // The stored block runs only once; a second start fails.
    override fun start() {
        checkNotNull(block) { "Already started" }.let {
            // The block is cleared before it runs, so even a start re-entered from inside the
            // block fails.
            block = null
            ViewUtils.start(it, this, this)
        }
    }
}
