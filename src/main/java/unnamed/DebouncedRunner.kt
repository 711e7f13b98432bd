package unnamed

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap

// Runs execute() 550 ms after the camera last went idle, dropping any run still pending
abstract class DebouncedRunner : GoogleMap.OnCameraIdleListener {

    /**
     * Bound to the main looper, so execute() always runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var pendingTask: Runnable? = null

    abstract fun execute()

    fun cancelPending() {
        handler.removeCallbacks(pendingTask)
    }

    override fun onCameraIdle() {
        cancelPending()
        val task = Runnable {
            execute()
        }
        handler.postDelayed(task.also {
            // Stored before posting, so the next idle report can cancel this run.
            pendingTask = it
        } , 550)
    }
}
