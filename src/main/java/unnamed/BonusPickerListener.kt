/*
 * Turns a number picker value into a bonus amount on the owner's presenter: value 3 with bonusStep
 * 50 gives 150. The calculator is asked to reprice only when expectedLogic equals "pbncror".
 */
package unnamed

import com.shawnlin.numberpicker.NumberPicker

class BonusPickerListener(val owner: BonusPickerView): NumberPicker.OnValueChangeListener{
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        val step = owner.presenter.bonusesData.bonusStep
        owner.presenter.bonusValue = newVal * step


        if(owner.presenter.expectedLogic == "pbncror"){
            owner.presenter.apply {
                calculator.onPriceChanged(bonusValue, bonusesData)
            }
        }

    }

}
