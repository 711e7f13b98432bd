package unnamed

/**
 * Every error is printed before being forwarded, even when the callback ignores it.
 */
class ErrorCallbackWrapper(private val callback: (Throwable) -> Unit) : gh1<Throwable> {
    override fun a(ex: Throwable) {
        ex.printStackTrace()
        callback(ex)
    }
}
