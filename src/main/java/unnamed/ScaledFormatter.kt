package unnamed

import com.shawnlin.numberpicker.NumberPicker

/**
 * Форматирует значение, умножая его на шаг
 */
class ScaledFormatter(val config: BonusesData) : NumberPicker.Formatter {
    /**
     * Shows the picker index times bonusStep, e.g. index 3 with step 50 gives 150.
     */
    override
    fun format(value: Int)
            = (value * config.bonusStep).toString()
}
