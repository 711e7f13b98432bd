package unnamed

/**
 * Adapts an Action to Runnable; run only invokes it.
 */
class FunctionRunnable(private val function: Action) : Runnable {

    override fun run() {
        function()
    }
}
