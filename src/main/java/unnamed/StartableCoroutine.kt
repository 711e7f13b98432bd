/*
 * Coroutine that holds a suspend block and starts it at most once, with itself as both receiver
 * and completion. The block reference is cleared before the start, so a second attempt fails with
 * "Already started".
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.CoroutineScope

class StartableCoroutine(parentContext: CoroutineContext, block: suspend CoroutineScope.() -> Unit) : AbstractCoroutine<Unit>(parentContext, false) {
    private var block: (suspend CoroutineScope.() -> Unit)? = block

    override fun onCancelling() {
        val block = checkNotNull(this.block) { "Already started" }
        this.block = null
        block.startCoroutine(receiver = this, completion = this)
    }
}
