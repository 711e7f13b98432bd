package unnamed

/**
 * An error callback that only prints the failure.
 */
class DefaultErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultErrorHandler()
    }
}
