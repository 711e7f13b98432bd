/*
 * A result callback that also produces its R value when invoked.
 */
package unnamed

interface Action<out R> : ResultCallback<R> {
    operator fun invoke(): R
}
