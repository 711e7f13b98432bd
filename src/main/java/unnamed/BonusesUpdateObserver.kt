/*
 * Updates one car-class row each time a price calculation reports progress, a result or an error,
 * but only while the row is still bound and its item is selected. The spinner, the price line and
 * the bonuses line are switched against each other. A result is formatted as a fixed or an
 * approximate cost, and an error shows a dash. The private extensions below read the selection
 * flag, the price fields and the signed-in session's bonuses for it.
 */
package unnamed

import telsanix.portland.R
import android.content.Context
import androidx.lifecycle.Observer
import telsanix.all.TelsaNixApplication

internal class BonusesUpdateObserver<T>(private val adapter: CarClassAdapter, private val holder: CarClassAdapter.ViewHolder) : Observer<CalcPriceData?>
{
    override fun onChanged(value: CalcPriceData?)
    {
        // adapterPosition is -1 when the holder is not bound to an item, and indexing items with
        // it would throw. Rows that are not selected keep their views as they are.
        if (holder.adapterPosition != -1 && adapter.items[holder.adapterPosition].isSelected())
        {
            val data: CalcPriceApiData?
            data = value?.data
            val error: Throwable? = value?.error
            val inProgress = ViewUtils.orFalse(value?.inProgress)
            val bonuses = adapter.profileManager.getProfile().getBonuses()
            ViewUtils.setVisible(holder.progressView, inProgress)
            ViewUtils.setVisible(holder.priceView, !inProgress)
            // The bonuses line shows only when nothing is loading and the bonuses are nonzero. A
            // missing profile or unreadable bonuses count as 0.0, which hides the line.
            ViewUtils.setVisible(holder.bonusesView, !inProgress && bonuses != 0.0)
            holder.bonusesView.text = adapter.getContext(holder).getString(R.string.current_bonuses, bonuses.toString())
            if (data != null)
            {
                // A result hides the spinner even if inProgress was true in the same update.
                ViewUtils.setVisible(holder.progressView, false)
                adapter.showPrice(holder, adapter.formatPrice(ViewUtils.orFalse(data.getFixPrice()), ViewUtils.orDefault(data.getPrice(), "")))
            }
            // This is checked after the data, so when both are set the dash replaces the formatted
            // price.
            if (error != null)
            {
                ViewUtils.setVisible(holder.priceView, true)
                holder.priceView.text = "-"
            }
        }
    }
}

// The car-class list and the price data as this observer reads them.
private fun CarClassesModel.isSelected() = selected

private val CalcPriceData.inProgress: Boolean
    get() = progress

private fun CalcPriceApiData.getFixPrice() = fixPrice

private fun CalcPriceApiData.getPrice() = price

private fun CarClassAdapter.getContext(holder: CarClassAdapter.ViewHolder): Context = holder.itemView.context

/** A fixed price reads "Cost: 300", an estimate "Approximate cost: 300". */
private fun CarClassAdapter.formatPrice(fixed: Boolean, price: String): String = currentOrderViewModel.resManager.getString(
    if (fixed) R.string.current_orders_textf_order_cost_fixed else R.string.current_orders_textf_order_cost_not_fixed, price)

private fun CarClassAdapter.showPrice(holder: CarClassAdapter.ViewHolder, text: String) {
    ViewUtils.setVisible(holder.priceView, true)
    holder.priceView.text = text
}

/** The client's bonuses come from the bonuses repository of the signed-in session. */
private val CarClassAdapter.profileManager: BonusesRepository
    get() = TelsaNixApplication.get().getUserComponent().bonusesRepositoryProvider.get()

private fun BonusesRepository.getProfile(): ServerState? = cachedTariff

/**
 * Null state, null bonuses and text that is not a number all give 0.0, for example "12.5" becomes
 * 12.5 and "abc" becomes 0.0.
 */
private fun ServerState?.getBonuses(): Double = this?.bonuses?.toDoubleOrNull() ?: 0.0
