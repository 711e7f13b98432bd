package unnamed

/**
 * Runnable that hides the flashbar view, passing FlashbarContainer.TIMEOUT.
 */
class TimeoutRunner(private val owner: FlashbarView) : Runnable {
    override fun run() {
        owner.hide(FlashbarContainer.TIMEOUT)
    }
}
