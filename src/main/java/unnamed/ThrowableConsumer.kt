/*
 * Base for callbacks that take an optional Throwable cause; subclasses implement invoke.
 */
package unnamed

 abstract class ThrowableConsumer : (Throwable?) -> Unit {

    abstract override fun invoke(cause: Throwable?)
}
