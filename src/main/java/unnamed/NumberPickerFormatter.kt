package unnamed

import com.shawnlin.numberpicker.NumberPicker

class NumberPickerFormatter(
    private val picker: TariffInfoFragment
) : NumberPicker.b {
    /**
     * The label is the picker position multiplied by priceIncrement.
     */
    override fun a(value: Int) = (picker.priceIncrement * value).toString()
}
