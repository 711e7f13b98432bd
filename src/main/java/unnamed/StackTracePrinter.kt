/*
 * Prints the stack trace of each error; a value that is not a Throwable makes the cast throw.
 */
package unnamed

object StackTracePrinter : io.reactivex.functions.Consumer<Any?> {
    override fun accept(it: Any?) = (it as Throwable).printStackTrace()
}
