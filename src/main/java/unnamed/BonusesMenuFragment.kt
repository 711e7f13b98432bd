/*
 * Shows the bonuses menu, wired from two view models. A bonuses view model is scoped to this
 * fragment and an order view model is shared through the activity. Each bonuses state rebuilds the
 * click handlers and rebinds the order observer to that state. Rows close the menu, open bonus
 * history or start a top-up, which is offered only when the state has a phone.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import telsanix.portland.R

class BonusesMenuFragment : BaseFragment3() {
    lateinit var currentOrderViewModel: CurrentOrderViewModel
    lateinit var bonusesMenuViewModel: QiwiPaymentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bonusesMenuViewModel = ViewModelProviders.of(this).get(QiwiPaymentViewModel::class.java)
        // Scoped to the activity, so this is the same instance the activity and its other
        // fragments use; it stays uninitialized when no activity is attached.
        activity?.let { currentOrderViewModel = ViewModelProviders.of(it).get(CurrentOrderViewModel::class.java) }
        // Started before the layout is inflated, so bonus data can already be loading when
        // onViewCreated subscribes to state3.
        bonusesMenuViewModel.observeBonuses()
        return inflater.inflate(R.layout.bonuses_menu_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no activity attached nothing below is wired, including the state3 observer.
        val context = activity ?: return
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.bonuses_menu_toolbar)
        toolbar.setNavigationOnClickListener { dismissInternal(false, false) }
        val appBarLayout = requireView().findViewById<AppBarLayout>(ViewIds.bonuses_menu_appbar)
        appBarLayout.elevation = context.dpToPx(1F)
        // Every emission re-sets all listeners, so handlers always capture the newest bonuses
        // state instead of the first one seen.
        bonusesMenuViewModel.state3.observe(this, Observer { bonusesState ->
            ViewUtils.setVisible(requireView().findViewById(ViewIds.bonuses_menu_bonus_replenishment), bonusesState.hasPhone)
            requireView().findViewById<TextView>(ViewIds.bonuses_menu_bonus_replenishment).setOnClickListener(
                BonusesReplenishmentClickListener(this@BonusesMenuFragment, bonusesState)
            )
            // Opens bonus history as an added fragment, then closes this menu with both flags
            // true, unlike the back and current-info rows, which pass false twice.
            requireView().findViewById<View>(ViewIds.bonuses_menu_bonus_history).setOnClickListener { BonusHistoryFragment.newInstance().let { ViewUtils.addFragment(it, requireActivity().supportFragmentManager, "BonusHistory") }; dismissInternal(true, true) }
            requireView().findViewById<View>(ViewIds.bonuses_menu_current_info).setOnClickListener { dismissInternal(false, false) }
            // Removes the observer bound to an earlier bonuses state first; otherwise each
            // emission would add another BonusesInfoObserver. This clears every observer this
            // fragment registered on that live data.
            currentOrderViewModel.stateCurrentOrderLiveData.removeObservers(this)
            currentOrderViewModel.stateCurrentOrderLiveData.observe(
                this, BonusesInfoObserver(this, bonusesState)
            )
        })
    }

    companion object Factory {
        fun create() = BonusesMenuFragment()
    }
}
