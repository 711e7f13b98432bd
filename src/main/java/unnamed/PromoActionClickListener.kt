/*
 * Click handler for promo rows. Index 0 (the row) and index 1 (its short text) both open the news
 * detail at the holder's current adapter position, so the listener must be a NewsFragment.
 */
package unnamed

import android.view.View

internal class PromoActionClickListener(private val index: Int, private val holder: Any, private val listener: Any) : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        when (index)
        {
            0, 1 -> {
                val promoListener = listener as PromoActionsAdapter.PromoActionListener
                val position = (holder as PromoActionsAdapter.PromoActionViewHolder).adapterPosition
                (promoListener as NewsFragment).openNewsDetail(position)
            }
            else -> throw NullPointerException()
        }
    }
}
