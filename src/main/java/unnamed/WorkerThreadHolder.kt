package unnamed

import android.os.Handler
import android.os.HandlerThread

/**
 * A background thread and the handler on its looper (CurrentOrderViewModel sets the handler once
 * the thread has started).
 */
class WorkerThreadHolder {
    val thread = HandlerThread("worker")
    lateinit var handler: Handler
}
