/*
 * Posts false to the monitor's connectivity state if any receiver's live data holds false,
 * otherwise true.
 */
package unnamed

class CheckAllEnabledTask(private val owner: ConnectivityMonitor
) : Runnable {

    override fun run() {
        owner.receivers.forEach {
            // A missing value counts as enabled.
            if (it.key.liveData.value == false) {
                owner.connectivityState.postValue(false)
                // Stopping at the first false ensures true is never posted in the same run.
                return
            }
        }
        owner.connectivityState.postValue(true)
    }

}
