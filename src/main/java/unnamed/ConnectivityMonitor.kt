package unnamed

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Handler
import android.os.Looper
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ConnectivityMonitor(
    context: Context
) : NetworkStateService {
    /**
     * A single thread runs the submitted tasks one at a time, in order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val receivers =
        HashMap<NetworkStateService.BooleanLiveProvider, te<Boolean>>()
    private val connectivityState = SingleLiveEvent<Boolean>()

    init {
        val receiver = NetworkStateReceiver()
        // The subscription task runs on the executor, not on this thread. The receiver below is
        // registered immediately, so broadcasts may arrive before the task has run.
        this@ConnectivityMonitor.executor.execute(
            SubscribeOnceTask(
                this@ConnectivityMonitor,
                receiver
            )
        )
        context.registerReceiver(receiver, IntentFilter(CONNECTIVITY_ACTION))
    }
}
