/*
 * Counts seconds up from a start value and hands the formatted time to a consumer once per second
 * on the main thread. start runs a background loop that sleeps one second and posts tickRunnable
 * to the main-looper handler until isCancelled is set, then shuts its executor down.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

class SecondsTimer(startSeconds: Int, consumer: (String) -> Unit) {

    var seconds: Int = startSeconds
        private set

    private val executor = Executors.newSingleThreadExecutor()
    val handler = Handler(Looper.getMainLooper())

    // Elapsed time is formatted in UTC so the local offset is not added to it
    private val shortTimeFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private val longTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @Volatile
    var isCancelled: Boolean = false

    val tickRunnable =
        Runnable {
            // Changed only on the main thread, since the runnable is posted to the main looper.
            seconds++
            Log.d(javaClass.simpleName, "isCancelled $isCancelled , seconds $seconds")
            // Below one hour the format is mm:ss, so 59 gives "00:59"; from 3600 on it is
            // HH:mm:ss, so 3661 gives "01:01:01".
            val timeFormat = if (seconds < 3600) shortTimeFormat else longTimeFormat
            consumer.invoke(
                timeFormat.format(Date(seconds * 1000L))
            )
        }

    fun start() {
        Log.d(SecondsTimer::class.java.simpleName, "started timer")
        executor.execute {
            while (!isCancelled) {
                Thread.sleep(1000)
                // Checked again after the sleep, so cancelling during that second posts no further
                // tick.
                if (!isCancelled) {
                    handler.post(tickRunnable)
                }
            }
            executor.shutdown()
        }
    }
}
