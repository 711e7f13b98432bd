/*
 * Sends an uncaught coroutine exception to each handler in handlers and then to the current
 * thread's uncaught exception handler. A handler that throws causes one more call to the thread
 * handler, carrying the value addSuppressed builds from both throwables, before the loop
 * continues.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.android.AndroidExceptionPreHandler
import kotlin.coroutines.CoroutineContext

object CoroutineExceptionUtils {
    /**
     * Holds exactly one handler, an AndroidExceptionPreHandler; the array-to-list chain only
     * copies it.
     */
    @JvmField
    val handlers: List<CoroutineExceptionHandler> =
        arrayOf<CoroutineExceptionHandler>(AndroidExceptionPreHandler()).asList().iterator().asSequence().toList()


    @JvmStatic
    fun handleUncaught(context: CoroutineContext, exception: Throwable) {
        handlers.forEach { handler ->
            try {
                handler.handleException(context, exception)
            } catch (ex: Throwable) {
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler.uncaughtException(
                        currentThread,
                        addSuppressed(exception, ex)
                )
            }
        }
        // Reached after every handler, including when all of them succeed.
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
