/*
 * Cancellation callback that disposes the wrapped handle whatever the cause, null included.
 */
package unnamed

class DisposeOnCancelHandler(private val handle: DisposeHandle) : AbstractSupportItem<Throwable?>() {

    override fun invoke(cause: Throwable?) {
        handle.dispose()
    }

    override fun toString(): String = "DisposeOnCancel[$handle]"
}
