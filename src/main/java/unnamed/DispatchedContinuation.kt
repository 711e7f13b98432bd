/*
 * Wraps a continuation with a dispatcher and decides how each resume runs. If the dispatcher needs
 * dispatch, it stores the converted state in result and hands itself to the dispatcher. If an
 * unconfined event loop is already active on this thread, it queues itself there. Otherwise it
 * resumes in place inside an updated thread context. The countOrElement value is computed once
 * from the context and used for every context update and restore.
 */
package unnamed

internal class DispatchedContinuation<in T>(
    @JvmField val dispatcher: ContinuationDispatcher,
    @JvmField val continuation: Continuation<T>
) : DispatchedTask<T>(0), TraceableException, Continuation<T> {
    override val cause: TraceableException? = continuation as? TraceableException

    @JvmField
    var result: Any? = Symbols.UNDEFINED

    @kotlin.jvm.JvmField
    val countOrElement = ThreadContext.countThreadElements(context2)

    override val delegate: Continuation<T>
        get() = this

    override val stackTraceElement: StackTraceElement?
        get() = null

    override val context2: CoroutineContext
        get() = continuation.context2

    /**
     * Resetting to UNDEFINED makes each stored state consumable once. With assertions enabled,
     * taking a state when none was stored throws.
     */
    override fun takeState(): Any? {
        val result = this.result
        // fail if there is no result
        if (DebugFlags.ASSERTIONS_ENABLED && result === Symbols.UNDEFINED) throw AssertionError()
        this.result = Symbols.UNDEFINED
        return result
    }

    override fun resumeWith(result: Any?) {
        val context = continuation.context2
        val state = result.callResumed()
        if (dispatcher.isDispatchNeeded(context)) {
            this.result = state
            this.resumeMode = 0
            dispatcher.dispatch(context, this)
        } else {
            val loop = ThreadLocalEventLoop.eventLoop
            // Queues onto the running unconfined loop instead of nesting another direct resume on
            // the same thread.
            if (loop.isUnconfinedLoopActive) {
                this.result = state
                this.resumeMode = 0
                loop.dispatchUnconfined(this)
            } else {
                // Marks the loop as in use for the whole direct resume, and the finally block
                // always undoes it.
                loop.incrementUseCount(true)
                try {
                    val taskContext = context2
                    val oldValue = ThreadContext.updateThreadContext(taskContext, countOrElement)
                    try {
                        continuation.resumeWith(result)
                    } finally {
                        ThreadContext.restoreThreadContext(taskContext, oldValue)
                    }
                    // Drains unconfined events queued during the resume before returning.
                    while (loop.processUnconfinedEvent()) {
                        // process all unconfined events
                    }
                } catch (e: Throwable) {
                    // Any throwable from the resume or the draining goes to handleException
                    // instead of propagating to the caller.
                    handleException(e, null)
                } finally {
                    loop.decrementUseCount(true)
                }
            }
        }
    }

    override fun toString(): String =
        "DispatchedContinuation[$dispatcher, ${continuation.describe()}]"
}
