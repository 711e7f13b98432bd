package unnamed

internal class ErrorForwarder<T>(private val callback: (Throwable) -> Unit) : gh1<Any> {
    /**
     * Casts to Throwable. Any other value throws ClassCastException instead of reaching the
     * callback.
     */
    override fun a(it: Any) = callback(it as Throwable)
}
