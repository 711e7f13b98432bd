package unnamed

/**Логгер ошибок, печатающий стек исключения*/
object StackTraceLogger : (Throwable) -> Unit {
    /**
     * Only prints the stack trace; the error is neither rethrown nor passed anywhere else.
     */
    override fun invoke(error: Throwable) = error.printStackTrace()
}
