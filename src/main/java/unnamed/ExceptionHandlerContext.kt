/*
 * Coroutine whose job failures are passed to handleCoroutineException with its own context, so a
 * CoroutineExceptionHandler in that context (or the global fallback) receives them.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * Передаёт необработанные исключения обработчику из контекста корутины.
 */
@OptIn(InternalCoroutinesApi::class)
internal open class ExceptionHandlerContext(parentContext: CoroutineContext, active: Boolean) : AbstractCoroutine<Unit>(
  parentContext,
  active,
) {

  override fun handleJobException(exception: Throwable): Boolean {
    handleCoroutineException(context, exception)
    // Returning true marks the exception as handled here.
    return true
  }
}
