/*
 * Enumerates four start modes, and isLazy is true only for LAZY.
 */
package unnamed

enum class StartMode {
    DEFAULT, LAZY, ATOMIC, UNDISPATCHED;

    val isLazy: Boolean
        get() = this === LAZY
}
