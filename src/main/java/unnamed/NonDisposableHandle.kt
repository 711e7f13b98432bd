/*
 * Shared handle whose dispose does nothing and which treats no cause as retryable.
 */
package unnamed

public object NonDisposableHandle : DisposeHandle, RetryableErrorPolicy {

    override fun dispose() {}

    override fun isRetryable(cause: Throwable): Boolean = false

    override fun toString(): String = "NonDisposableHandle"
}
