/*
 * Base class for a coroutine that is at once its own job, continuation and scope. Its context is
 * the parent context plus itself, so code running inside finds this object as its Job. start first
 * attaches the parent job, then launches the block in the way the start mode selects. Results come
 * back through resumeWith, which turns them into a completion state. Errors and cancellation go
 * through the JobSupport hooks overridden here.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class AbstractCoroutine<in T>(
    @JvmField val parentContext: CoroutineContext,
    active: Boolean
) : JobSupport(active), Job, Continuation<T>, CoroutineScope {

    /**
     * Adding this job to the parent context replaces the Job element that was there, so coroutines
     * started in this scope see this coroutine rather than its parent.
     */
    final override val context: CoroutineContext = parentContext + this

    final override fun handleException(exception: Throwable) {
        ViewUtils.handleCoroutineException(context, exception)
    }

    final override fun onCompletionInternal(state: Any?) {
        if (state is CompletedExceptionally) {
            state.handled
        }
    }

    override fun nameString(): String {
        val name = CoroutineNames.coroutineName(context)
        if (name != null) {
            return "\"" + name + "\":" + ViewUtils.classSimpleName(this)
        }
        return ViewUtils.classSimpleName(this)
    }

    final override fun cancelOperation() {
        onCancelling()
    }

    override fun isActive(): Boolean = super.isActive()

    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Attaches the job found in the parent context as the parent of this job.
     */
    fun attachParentJob() {
        attachParentJob(parentContext[Job])
    }

    override fun resumeWith(result: Result<T>) {
        // The result becomes a completion state, and completion is attempted once with the mode
        // from resumeMode, which subclasses may override.
        makeCompletingOnce(ViewUtils.toState(result), resumeMode)
    }

    fun <R> start(start: StartMode, receiver: R, block: suspend R.() -> T) {
        // The parent is linked before the block runs, so the link is in place even if the block
        // finishes or throws at once.
        attachParentJob()
        when (start) {
            StartMode.DEFAULT -> ViewUtils.startCoroutineCancellable(block, receiver, this)
            StartMode.ATOMIC -> ViewUtils.intercepted(ViewUtils.createCoroutineUnintercepted(block, receiver, this)).resume(Unit)
            StartMode.UNDISPATCHED -> {
                ViewUtils.probeCoroutineCreated(this)
                // UNDISPATCHED runs the block directly on the calling thread. The thread context
                // is switched to this coroutine's, and the finally block restores it even when the
                // block throws.
                val value = try {
                    val currentContext = context
                    val oldValue = ThreadContextUtils.updateThreadContext(currentContext, null)
                    try {
                        @Suppress("UNCHECKED_CAST")
                        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                    } finally {
                        ThreadContextUtils.restoreThreadContext(currentContext, oldValue)
                    }
                } catch (e: Throwable) {
                    // A throw from the block completes this coroutine exceptionally instead of
                    // reaching the caller of start.
                    resumeWithException(e)
                    return
                }
                // A suspended block resumes itself later through this continuation; any other
                // return value is the result right away.
                if (value !== COROUTINE_SUSPENDED) {
                    @Suppress("UNCHECKED_CAST")
                    resume(value as T)
                }
            }
            StartMode.LAZY -> Unit // will start lazily
        }
    }

    open val resumeMode: Int get() = 0

    open fun onCancelling() {}
}
