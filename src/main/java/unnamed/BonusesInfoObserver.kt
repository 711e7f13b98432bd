package unnamed

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import telsanix.portland.R

class BonusesInfoObserver(private val owner: BonusDataObserver, private val bonusesData: BonusesData) : Observer<CurrentOrderData> {
    override fun onChanged(value: CurrentOrderData) {
        if (value.bonus == 0.0) {
            (owner.fragment.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?. apply { setText(owner.fragment.getString(R.string.bonuses, String.formatAmount(bonusesData.settings.currency ?: ""))) }
            (owner.fragment.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setTextColor(ContextCompat.getColor(owner.context, R.color.colorBlack)) }
        } else {
            (owner.fragment.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setText(owner.fragment.getString(R.string.use_bonuses, value.bonus)) }
            (owner.fragment.findCachedView(ViewIds.bonuses_menu_current_info) as TextView?)?.apply { setTextColor(ContextCompat.getColor(owner.context, R.color.colorGreen)) }
        }
    }
}
