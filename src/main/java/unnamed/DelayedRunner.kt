/*
 * Runs one stored action on the main looper after a delay, and each new schedule replaces any
 * pending one.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

class DelayedRunner private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var pendingAction: (() -> Unit)? = null
    // a single instance, so that cancel() removes exactly what runDelayed() posted
    private val runnable = Runnable { pendingAction?.invoke() }
    companion object {
        fun create(action: () -> Unit) = DelayedRunner().apply {
            pendingAction = action
        }
    }

    fun runDelayed(time: Long, unit: TimeUnit) {
        // Handler delays are in milliseconds, so 2 SECONDS converts to 2000.
        val delay = TimeUnit.MILLISECONDS.convert(time, unit)
        // Clearing first keeps at most one run pending.
        cancel()
        handler.postDelayed(runnable, delay)
    }

    fun cancel() {
        handler.removeCallbacks(runnable)
    }
}
