/*
 * Adapts an HTTP callback to a coroutine continuation: a response resumes it with that response,
 * and a failure resumes it by throwing.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationCallback(private val continuation: Continuation<Any?>) : HttpCallback {
    override fun onResponse(call: HttpCall, response: HttpResponse) {continuation.resume(response)}

    override fun onFailure(call: HttpCall, t: Throwable) {continuation.resumeWithException(t)}
}
