package unnamed

import androidx.lifecycle.Observer
import com.shawnlin.numberpicker.NumberPicker

/**
 * Keeps the price regulator of a tariff page on the order's price adjustment: an adjustment of 60
 * with a step of 20 selects position 3.
 */
class CurrentOrderObserver(private val owner: TariffInfoFragment) : Observer<CurrentOrderData> {
    override fun onChanged(value: CurrentOrderData) {
        val step = owner.priceIncrement
        if (step <= 0) return
        val picker = owner.view?.findViewById<NumberPicker>(ViewIds.expanded_tariff_price_regulator) ?: return
        picker.value = (value.addPrice.toDoubleOrNull() ?: 0.0).toInt() / step
    }
}
