/*
 * Runnable that, when run, switches on the owning fragment's textWatchEnabled flag.
 */
package unnamed

class EnableFlagRunnable(private val owner: EntranceEnterFragment) : Runnable {
    override fun run() {
        owner.textWatchEnabled = true
    }
}
