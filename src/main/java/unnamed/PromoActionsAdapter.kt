/*
 * Binds promo actions to list rows that show a title, a short text and a date line. The date line
 * shows one start time, or a start–end range when an end date exists, both formatted with
 * "yyyy.M.d HH:mm" and placed through string resources. Each holder attaches
 * PromoActionClickListener to the whole row and to its short text, passing on the adapter's
 * listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.TelsaNixApplication
import telsanix.portland.R

class PromoActionsAdapter
        (val promoActions: List<PromoActionResponse>, val listener: PromoActionListener)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    // Resolved once per adapter from the application's base component, and used only to fill the
    // date strings.
    var resourcesManager: ResourceManager = TelsaNixApplication.get().getBaseComponent().provideConfig()

    override fun getItemCount(): Int = promoActions.size

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int)
    {
        val holder = vh as PromoActionViewHolder
        val dtStart = promoActions[position].dtStart
        // M and d are not zero-padded, so single-digit months and days print as one digit.
        val start = DateTimeUtils.formatDate(dtStart, "yyyy.M.d HH:mm")
        val resources = this.resourcesManager
        val timeText = resources.getFormattedString(R.string.promo_action_time, start)
        val dtEnd = promoActions[position].dtEnd
        val end: String? = if (dtEnd != null) DateTimeUtils.formatDate(dtEnd, "yyyy.M.d HH:mm") else null
        // A null dtEnd keeps the single-time text. Otherwise the two-time resource takes the start
        // first and then the end.
        if (end != null)
        {
            val view = holder.dateTextView()
            val rangeResources = this.resourcesManager
            view.text = rangeResources.getFormattedString(R.string.promo_action_two_time, start, end)
        }
        else
            holder.dateTextView().text = timeText

        holder.titleView.text = promoActions[position].title
        holder.shortTextView.text = promoActions[position].shortText
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.recycler_view_promo_action_item, group, false)
        return PromoActionViewHolder(view, listener)
    }

    // Declares no members; PromoActionClickListener casts it to NewsFragment before acting on a
    // click.
    interface PromoActionListener

    inner class PromoActionViewHolder(itemView: View, listener: PromoActionListener) : RecyclerView.ViewHolder(itemView)
    {
        val titleView: TextView = itemView.findViewById(R.id.news_title)
        val dateView: TextView
        val shortTextView: TextView = itemView.findViewById(R.id.news_short_text)

        init
        {
            dateView = itemView.findViewById<View>(R.id.news_date) as TextView
            // Index 0 marks a click on the whole row and index 1 a click on the short text. Both
            // lead to the same detail screen.
            itemView.setOnClickListener(PromoActionClickListener(0, this, listener))
            itemView.findViewById<View>(R.id.news_short_text).setOnClickListener(PromoActionClickListener(1, this, listener))
            val newBadge = itemView.findViewById<ImageView>(R.id.news_new)

            // Every promo row hides the new-item badge that the shared news layout provides.
            newBadge.visibility = View.GONE
        }

        fun dateTextView(): TextView
        {
            return dateView
        }
    }
}
