/*
 * Subscribes the monitor to one boolean provider at most once. Each change then queues a
 * CheckAllEnabledTask on the monitor's executor.
 */
package unnamed

import androidx.lifecycle.Observer

class SubscribeOnceTask(val owner: ConnectivityMonitor, val provider: LiveBooleanHolder.BooleanLiveProvider) : Runnable {

    override fun run() {
        // The receivers map is the guard against double subscription, so a provider already
        // present is skipped.
        if (!owner.receivers.containsKey(provider)) {
            val receiver = Observer<Boolean> { _ ->
                owner.executor.execute(CheckAllEnabledTask(owner))
            }
            // observeForever must run on the main thread, so it is posted there. The map entry
            // below is written right away on the current thread, before the observer is attached.
            owner.mainHandler.post { provider
                .liveData.observeForever(receiver) }
            owner.receivers[provider] = receiver
        }
    }
}
