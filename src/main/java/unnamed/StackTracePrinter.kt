package unnamed

object StackTracePrinter : gh1<Any?> {
    /**
     * Casts to Throwable, so a null or non-throwable value throws instead of printing.
     */
    override fun a(it: Any?) = (it as Throwable).printStackTrace()
}
