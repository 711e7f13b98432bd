/*
 * Untyped one-argument function base; subclasses map any value, null included, to a result.
 */
package unnamed

abstract class SingleArgFunction {
    abstract fun apply(t: Any?): Any?
}
