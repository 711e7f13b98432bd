package unnamed

import android.os.Handler
import android.os.Looper

// Runs execute() 550 ms after the last input, dropping any run still pending
abstract class DebouncedRunner : InputWatcher.Listener {

    /**
     * Bound to the main looper, so execute() always runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var pendingTask: Runnable? = null

    abstract fun execute()

    fun cancelPending() {
        handler.removeCallbacks(pendingTask)
    }

    override fun onInput() {
        cancelPending()
        val task = Runnable {
            execute()
        }
        handler.postDelayed(task.also {
            // Stored before posting, so the next input can cancel this run.
            pendingTask = it
        } , 550)
    }
}
