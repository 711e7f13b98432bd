/*
 * Keeps a preorder window that runs from now plus a minimum-minutes setting to now plus a
 * maximum-hours setting, and publishes it through rangeSubject. selectTime computes the bounds,
 * picks a time and starts observing timeChanges. updateBounds recomputes the window and re-arms a
 * timer whose onFinish calls it again; it pulls an earlier pick up to the new minimum.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.time.Clock
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Observes its own timeChanges once a time is selected; onCleared removes that observer again and
 * stops the countdown that refreshes the bounds.
 */
class PreorderTimeViewModel : BaseViewModel(), Observer<LocalDateTime?> {
    val rangeSubject: MutableLiveData<PreOrderViewData> = MutableLiveData()
    lateinit var minLocalDateTime: LocalDateTime
    lateinit var maxLocalDateTime: LocalDateTime
    lateinit var pickedLocalDateTime: LocalDateTime
    val timeChanges: MutableLiveData<LocalDateTime> = MutableLiveData()
    var currentLocalDateTime: LocalDateTime = LocalDateTime.ofInstant(Clock.systemDefaultZone().instant(), ZoneId.systemDefault())

    /**
     * The in-range flag is true only when t lies strictly between the bounds, so a time equal to
     * either bound is reported out of range; no picked time is passed back.
     */
    override fun onChanged(t: LocalDateTime?) {
        t ?: return

        pickedLocalDateTime = t

        rangeSubject.value = PreOrderViewData(
            t.isAfter(minLocalDateTime) && t.isBefore(maxLocalDateTime),
            minLocalDateTime, maxLocalDateTime,
            null
        )
    }

    override fun onCleared() {
        timeChanges.removeObserver(this)
        countdownTimer.cancel()
    }

    private val countdownTimer : CountDownTimer = object : CountDownTimer() {
        override fun onFinish() {
            updateBounds()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Do nothing
        }
    }

    fun updateBounds() {
        currentLocalDateTime = LocalDateTime.ofInstant(Clock.systemDefaultZone().instant(), ZoneId.systemDefault())
        val minMinuteSTR = prefManager.getValue("min_time_preorder_create_minute")
        val timeBeforeHours = prefManager.getValue("time_before_predv")

        // A non-numeric minimum falls back to 0 minutes, which makes the minimum now.
        var minTimeValue = 0
        try {
            minTimeValue = minMinuteSTR.toInt()
        } catch (ex: NumberFormatException) {
            minTimeValue = 0
        }
        minLocalDateTime = currentLocalDateTime.plusMinutes(minTimeValue.toLong())

        // A non-numeric maximum falls back to 24 hours; for example, "6" at 10:00 gives a maximum
        // of 16:00.
        var maxHourValue = 24
        try {
            maxHourValue = timeBeforeHours.toInt()
        } catch (ex: NumberFormatException) {
            maxHourValue = 24
        }
        maxLocalDateTime = currentLocalDateTime.plusHours(maxHourValue.toLong())

        // A pick already made that fell behind the moving minimum is set to the minimum, but is
        // published one minute later, as selectTime does for its default.
        if (::pickedLocalDateTime.isInitialized) {
            if(pickedLocalDateTime.isBefore(minLocalDateTime)) {
                pickedLocalDateTime = minLocalDateTime
                rangeSubject.value = PreOrderViewData(true, minLocalDateTime, maxLocalDateTime, pickedLocalDateTime.plusMinutes(1))
            }
        }

        // restart at the beginning of the next minute, then tick every second
        val mSeconds = (60-currentLocalDateTime.second).toLong() * 1000
        // At second 42 this gives (60 - 42) * 1000 = 18000 ms; fractions of a second are ignored.
        countdownTimer.start(mSeconds, 1000)
    }

    /**
     * Bounds are refreshed first so a null dateTime defaults to the new minimum, which the view
     * receives plus one minute. An explicit dateTime is passed through unchanged, with the flag
     * sent as true without checking it.
     */
    fun selectTime(dateTime: LocalDateTime?) {
        updateBounds()
        pickedLocalDateTime = dateTime
            ?: minLocalDateTime

        rangeSubject.value = PreOrderViewData(
            true,
            minLocalDateTime,
            maxLocalDateTime,
            if (dateTime != null) pickedLocalDateTime else pickedLocalDateTime.plusMinutes(1)
        )

        // Registered with observeForever, so it stays attached until onCleared removes it.
        timeChanges.observeForever(this)
    }
}
