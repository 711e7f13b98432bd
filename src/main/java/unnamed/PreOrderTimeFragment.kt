package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import org.threeten.bp.LocalDateTime
import telsanix.portland.R

/**
 * Picks the date and time of a pre-order, starting from the order's current pre-order time (or
 * the firm's earliest); OK, enabled only within the firm's window, hands the chosen time to the callback.
 * A dialog that the system recreates has no callback and puts the time on the activity's order.
 */
class PreOrderTimeFragment : DialogFragment() {

    private var initialDate: LocalDateTime? = null
    private var callback: ((LocalDateTime?) -> Unit)? = null

    /** The firm's window for the time (PreorderTimeViewModel); OK is enabled only inside it. */
    private lateinit var window: PreorderTimeViewModel
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        window = ViewModelProvider(this).get(PreorderTimeViewModel::class.java)
        // From now + min_time_preorder_create_minute to now + time_before_predv hours; without a
        // time yet the picker starts just past the minimum.
        // A dialog that the system recreates starts from the time that was picked in it before.
        savedInstanceState?.getSerializable("time")?.let { initialDate = it as LocalDateTime }
        window.selectTime(initialDate?.let { java.time.LocalDateTime.of(it.year, it.monthValue, it.dayOfMonth, it.hour, it.minute) })
        val range = window.rangeSubject.value!!
        val start = range.initialDateTime ?: range.minDateTime
        datePicker = DatePicker(context).apply {
            init(start.year, start.monthValue - 1, start.dayOfMonth) { _, _, _, _ -> timeChanged() }
            minDate = range.minDateTime.toMillis() - 60_000
            maxDate = range.maxDateTime.toMillis()
        }
        timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = start.hour
            minute = start.minute
            setOnTimeChangedListener { _, _, _ -> timeChanged() }
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.current_orders_text_pre_order)
            .setView(ScrollView(context).apply { addView(content) })
            .setPositiveButton(R.string.ok) { _, _ ->
                (callback ?: ViewModelProvider(requireActivity()).get(CurrentOrderViewModel::class.java)::setPreOrderDate)(pickedTime())
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::timePicker.isInitialized) outState.putSerializable("time", pickedTime())
    }

    private fun pickedTime() = LocalDateTime.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth, timePicker.hour, timePicker.minute)

    override fun onStart() {
        super.onStart()
        timeChanged()
    }

    /** Hands the picked time to the window, which tells whether OK may take it. */
    private fun timeChanged() {
        if (!::timePicker.isInitialized) return
        window.timeChanges.value = java.time.LocalDateTime.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth,
            timePicker.hour, timePicker.minute)
        (dialog as AlertDialog?)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = window.rangeSubject.value?.allowedAccept == true
    }

    private fun java.time.LocalDateTime.toMillis() = atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()

    companion object {
        fun newInstance(date: LocalDateTime?, callback: (LocalDateTime?) -> Unit) = PreOrderTimeFragment().apply {
            initialDate = date
            this.callback = callback
        }
    }
}
