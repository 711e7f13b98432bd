/*
 * Publishes connectivity changes as a SingleLiveEvent. Subscriptions run through SubscribeOnceTask
 * on one executor thread, so they take place one at a time, in order.
 */
package unnamed

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ConnectivityMonitor(
    context: Context
) : LiveBooleanHolder {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Maps each subscribed provider to the Observer attached for it.
     */
    val receivers =
        HashMap<LiveBooleanHolder.BooleanLiveProvider, Observer<Boolean>>()
    val connectivityState = SingleLiveEvent<Boolean>()
    override val liveData: LiveData<Boolean>
        get() = connectivityState

    /**
     * Queues a subscription for the receiver and registers it for connectivity broadcasts on the
     * given context.
     */
    init {
        val receiver = NetworkStateReceiver()
        this@ConnectivityMonitor.executor.execute(
            SubscribeOnceTask(
                this@ConnectivityMonitor,
                receiver
            )
        )
        context.registerReceiver(receiver, IntentFilter(CONNECTIVITY_ACTION))
    }

    /**
     * Goes through the same single-thread executor, so it runs after the subscription queued in
     * init.
     */
    override fun addSource(provider: LiveBooleanHolder.BooleanLiveProvider) {
        executor.execute(SubscribeOnceTask(this, provider))
    }
}
