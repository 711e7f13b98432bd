package unnamed

import telsanix.portland.R

internal class BonusesUpdateObserver<T>(private val adapter: CarClassAdapter, private val holder: CarClassAdapter.ViewHolder) : Observer<CalcPriceData>
{
    override fun onChanged(value: CalcPriceData?)
    {
        // Ignores updates for unbound holders (position -1) and for rows that are not the selected
        // car class.
        if (holder.adapterPosition != -1 && adapter.items[holder.adapterPosition].isSelected())
        {
            val data: CalcPriceApiData?
            data = value?.data
            val error: Throwable? = value?.error
            // A null value or a null flag counts as not in progress.
            val inProgress = ViewUtils.orFalse(value?.inProgress)
            val bonuses = adapter.profileManager.getProfile().getBonuses()
            ViewUtils.setVisible(holder.progressView, inProgress)
            ViewUtils.setVisible(holder.priceView, !inProgress)
            // The bonuses label shows only when loading is done and the balance is non-zero.
            ViewUtils.setVisible(holder.bonusesView, !inProgress && bonuses != 0.0)
            holder.bonusesView.text = adapter.getContext(holder).getString(R.string.current_bonuses, bonuses.toString())
            if (data != null)
            {
                ViewUtils.setVisible(holder.progressView, false)
                adapter.showPrice(holder, adapter.formatPrice(ViewUtils.orFalse(data.getFixPrice()), ViewUtils.orDefault(data.getPrice(), "")))
            }
            // An error shows "-" in the price view, replacing any price set above.
            if (error != null)
            {
                ViewUtils.setVisible(holder.priceView, true)
                holder.priceView.text = "-"
            }
        }
    }
}
