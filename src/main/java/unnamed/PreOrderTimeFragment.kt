package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.threeten.bp.LocalDateTime
import telsanix.portland.R

/**
 * Picks the date and time of a pre-order, starting from the order's current pre-order time (or
 * now); OK hands the chosen time to the callback.
 */
class PreOrderTimeFragment : DialogFragment() {

    private var initialDate: LocalDateTime? = null
    private var callback: ((LocalDateTime?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val start = initialDate ?: LocalDateTime.now()
        val datePicker = DatePicker(context).apply {
            init(start.year, start.monthValue - 1, start.dayOfMonth, null)
            minDate = System.currentTimeMillis() - 1000
        }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = start.hour
            minute = start.minute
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
                callback?.invoke(LocalDateTime.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth,
                    timePicker.hour, timePicker.minute))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(date: LocalDateTime?, callback: (LocalDateTime?) -> Unit) = PreOrderTimeFragment().apply {
            initialDate = date
            this.callback = callback
        }
    }
}
