/*
 * Base for coroutine dispatchers that is its own context element under the ContinuationInterceptor
 * key. Looking up that key returns the dispatcher itself, and removing it leaves an empty context.
 */
package unnamed

abstract class ContinuationDispatcher : AbstractContextElement(ContinuationInterceptor), ContinuationInterceptor
{
    // Defaults to true, so every block is dispatched unless a subclass overrides this.
    open fun needsDispatch(context: CoroutineContext): Boolean = true
    abstract fun dispatch(context: CoroutineContext, block: Runnable)
    open fun release(continuation: Continuation<*>) {
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = if (key === ContinuationInterceptor) this as E else null

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = if (key === ContinuationInterceptor) EmptyCoroutineContext else this

    override fun toString(): String = "${ViewUtils.simpleClassName(this)}@${ViewUtils.hexAddress(this)}"
}
