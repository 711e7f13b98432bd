/*
 * Abstract countdown that, once started, calls onTick about every countDownInterval and onFinish
 * once an elapsedRealtime deadline passes. start stores the deadline and posts a first message to
 * a fresh CountDownHandler, which reposts itself after each tick, subtracting the time onTick
 * took. The handler holds the timer only weakly; cancel sets a flag and drops pending messages,
 * and a new start replaces the handler.
 */
package unnamed

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.lang.ref.WeakReference

abstract class CountDownTimer {

    protected abstract fun onFinish()

    protected abstract fun onTick(millisUntilFinished: Long)

    private var countDownInterval: Long = 0

    private var millisInFuture: Long = 0

    /**
     * Absolute elapsedRealtime deadline; each tick recomputes the remaining time from it instead
     * of counting ticks.
     */
    private var stopTimeInFuture: Long = 0

    private val tickMessageWhat = 1

    private var cancelled = false

    private var handler: CountDownHandler? = null

    @Synchronized
    fun cancel() {
        cancelled = true
        handler?.removeMessages(tickMessageWhat)
        handler = null
    }

    @Synchronized
    fun start(millisInFuture: Long, countDownInterval: Long): CountDownTimer {
        // Removes pending ticks from a previous run before a new handler takes over.
        handler?.removeMessages(tickMessageWhat)
        handler = CountDownHandler(WeakReference(this))
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
        cancelled = false
        // A zero or negative duration calls onFinish immediately and synchronously, with no ticks.
        if (this.millisInFuture <= 0L) {
            onFinish()

            return this
        } else {
            stopTimeInFuture = SystemClock.elapsedRealtime() + this.millisInFuture
            handler?.let { handler ->
                handler.sendMessage(handler.obtainMessage(tickMessageWhat))
            }

            return this
        }
    }

    class CountDownHandler(private val timerRef: WeakReference<CountDownTimer>) : Handler() {

        override fun handleMessage(message: Message) {
            synchronized(this) {
                if (timerRef.get()?.cancelled == true) {
                    return
                } else {
                    val millisLeft =
                        (timerRef.get()?.stopTimeInFuture ?: 0L) - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0L) {
                        timerRef.get()?.onFinish()
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()
                        timerRef.get()?.onTick(millisLeft)

                        // Check if we took too long on the onTick method
                        val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                        // Interval 1000, 2500 ms left and an onTick of 30 ms give 970; with 400 ms
                        // left the delay is 370, so the next message lands at the deadline.
                        var delay =
                            if (millisLeft < (timerRef.get()?.countDownInterval ?: 0L)) {
                                // If we need to finish faster than the interval, then finish, close enough
                                millisLeft - lastTickDuration
                                // Take into account user's onTick taking time to execute
                            } else {
                                var delay = (timerRef.get()?.countDownInterval ?: 0L) - lastTickDuration
                                // Ensure non-negative value
                                while (delay < 0) delay += timerRef.get()?.countDownInterval ?: 0L
                                delay
                            }
                        // Clamped because the short branch goes negative when onTick outlasts the
                        // remaining time.
                        if (delay < 0L) {
                            delay = 0L
                        }
                        sendMessageDelayed(obtainMessage(timerRef.get()?.tickMessageWhat ?: 0), delay)
                    }
                }
            }
        }

    }
}
