package unnamed

/**
 * Element of a chain that exposes a stack trace element
 */
interface TraceableException {

    /**
     * Returns the linked element of the chain
     */
    fun getCause(): TraceableException

    /**
     * Returns the stack trace element of this element
     */
    fun getStackTraceElement(): StackTraceElement
}
