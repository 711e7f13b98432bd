/*
 * Observes the current order and fills in the bonuses line of the bonuses menu. With no order or a
 * zero bonus it shows the stored balance and currency in black. Otherwise it shows the bonus being
 * used in green.
 */
package unnamed

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import telsanix.portland.R

class BonusesInfoObserver(private val owner: BonusesMenuFragment, private val bonusesData: QiwiPaymentState) : Observer<CurrentOrderData?> {
    override fun onChanged(value: CurrentOrderData?) {
        // With a balance of 150 and no currency, the text becomes "150 " with a trailing space,
        // because the null currency falls back to an empty string.
        if (value == null || value.bonus == 0.0) {
            (owner.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?. apply { setText(owner.getString(R.string.bonuses, "${bonusesData.bonuses.bonuses} ${bonusesData.bonuses.settings?.currency ?: ""}")) }
            (owner.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setTextColor(ContextCompat.getColor(owner.requireContext(), R.color.colorBlack)) }
        } else {
            (owner.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setText(owner.getString(R.string.use_bonuses, value.bonus)) }
            (owner.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setTextColor(ContextCompat.getColor(owner.requireContext(), R.color.colorGreen)) }
        }
    }
}
