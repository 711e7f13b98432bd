/*
 * Turns the picker's new step into a price and sends it through setOrderPrice: newVal 3 with a
 * priceIncrement of 50 gives 150.0.
 */
package unnamed

import com.shawnlin.numberpicker.NumberPicker

class PriceStepListener(private val owner: TariffInfoFragment) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(
            picker: NumberPicker?,
            oldVal: Int,
            newVal: Int
    ) {
        owner.currentOrderViewModel.setOrderPrice(
                AddPriceChanged((newVal * owner.priceIncrement).toDouble(), false)
        )
    }
}
