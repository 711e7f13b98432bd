package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.google.android.material.button.MaterialButton
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.launch
import telsanix.portland.R

/**
 * The bonus picker of the payment sheet: the bonuses the new order spends, in the firm's steps up
 * to what the order may take. The picked amount goes on the order, and the price is recalculated.
 * Opened for a running order (forOrder: its id in pageIndex, its bonus in scrollOffset), the picked
 * amount is sent for that order instead.
 */
class BonusesSheetFragment : BaseBottomSheetFragment(), BonusPickerView, RouteCallbacks {

    override val presenter = BonusPresenter()
    private lateinit var currentOrderViewModel: CurrentOrderViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        currentOrderViewModel = ViewModelProviders.of(requireActivity()).get(CurrentOrderViewModel::class.java)
        return inflater.inflate(R.layout.fragment_bonuses_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.routeCallbacks = this
        presenter.bonusValue = if (presenter.pageIndex != 0) presenter.scrollOffset else currentOrderViewModel.paymentDetails.bonus
        presenter.presenter.load(BonusesUpdateAction(presenter), Throwable::printStackTrace)
        view.findViewById<MaterialButton>(R.id.bonuses_sheet_accept).setOnClickListener {
            if (presenter.pageIndex != 0) {
                presenter.scrollOffset = presenter.bonusValue
                currentOrderViewModel.viewModelScope.launch { BonusesDismissSuspend(presenter)() }
            } else currentOrderViewModel.setPromo(BonusChanged(presenter.bonusValue, calcPrice = true))
            dismiss()
        }
    }

    /** The picker's positions count steps: position 3 with step 10 spends 30. */
    override fun onStateChanged(bonuses: BonusesData) {
        (findCachedView(R.id.bonuses_sheet_picker) as NumberPicker?)?.apply {
            minValue = (bonuses.minBonusesAmount / bonuses.bonusStep).toInt()
            maxValue = (bonuses.maxBonusesAmount / bonuses.bonusStep).toInt()
            wrapSelectorWheel = false
            value = (presenter.bonusValue / bonuses.bonusStep).toInt()
            setFormatter { i -> "" + i * bonuses.bonusStep }
            setOnValueChangedListener(BonusPickerListener(this@BonusesSheetFragment))
        }
    }

    override fun onPriceChanged(newPrice: Double, bonuses: BonusesData) {
        currentOrderViewModel.setPromo(BonusChanged(newPrice, calcPrice = true))
    }

    companion object {
        fun newInstance() = BonusesSheetFragment()

        fun forOrder(order: Order) = BonusesSheetFragment().apply {
            presenter.pageIndex = order.orderId
            presenter.scrollOffset = order.bonus?.toDoubleOrNull() ?: 0.0
        }
    }
}
