package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Continuation shape that exposes its context through getContext2 and resumes with an untyped
 * value.
 */
interface Continuation<T> {

    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    fun getContext2(): CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine with the given result.
     */
    public fun resumeWith(T: Any?)
}
