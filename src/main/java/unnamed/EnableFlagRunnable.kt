package unnamed

class EnableFlagRunnable(private val owner: EntranceFragmentFactory.Helper) : Runnable {
    override fun run() {
        // When this runs, the text watcher is switched back on.
        owner.outer.textWatchEnabled = true
    }
}
