/*
 * Shows each number-picker step as a price: the step index times the fragment's priceIncrement.
 */
package unnamed

import com.shawnlin.numberpicker.NumberPicker

class NumberPickerFormatter(
    private val picker: TariffInfoFragment
) : NumberPicker.Formatter {
    /**
     * For example, value 3 with an increment of 10 shows thirty.
     */
    override fun format(value: Int) = (picker.priceIncrement * value).toString()
}
