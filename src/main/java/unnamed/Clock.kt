package unnamed

/**
 * Source of the current time.
 */
internal abstract class Clock {

    /**
     * Returns the current time.
     */
    abstract fun now(): Long
}
