package unnamed

class CheckAllEnabledTask(private val owner: ConnectivityMonitor
) : Runnable {

    /**
     * Publishes false at the first receiver reporting false, otherwise true. An empty map gives
     * true.
     */
    override fun run() {
        owner.receivers.forEach {
            // A missing value counts as enabled.
            if (it.key.liveData.a() == false) {
                owner.connectivityState.a(false)
                return
            }
        }
        owner.connectivityState.a(true)
    }

}
