package unnamed

import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * Занимает поток исполнителя: передаёт его диспетчер в [continuation] и блокирует поток до завершения [controlJob].
 */
class BlockingRunner(
  private val continuation: CancellableContinuation<ContinuationInterceptor>,
  executor: Executor,
  private val controlJob: Job
) :
  Runnable {

  override fun run() {
    runBlocking {
      // runBlocking always installs its event loop as interceptor, so this thread's dispatcher is
      // handed over first.
      continuation.resume(coroutineContext[ContinuationInterceptor]!!)
      // The thread stays occupied, running that loop, until controlJob completes.
      controlJob.join()
    }
  }
}
