/*
 * Fills a RecyclerView with news items, showing each one's title, short text, formatted time and
 * an unread marker. Holders keep the bound item's id. A tap hides the marker and asks the hosting
 * FragmentContainerActivity to open that news item. Opening depends on the listener being a
 * NewsFragment2 attached to that activity.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telsanix.all.ui.secondary_screens.FragmentContainerActivity
import telsanix.portland.R

class NewsAdapter(val newsList: List<NewsListResponse.Item>, val listener: NewsClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsHolder).newsId = newsList[position].id
        holder.titleView.text = newsList[position].title
        holder.shortTextView.text = newsList[position].shortText
        // The pattern gives a month and day without a leading zero, and hours and minutes with
        // one.
        holder.dateView.text = DateTimeUtils.formatDate(newsList[position].dt, "yyyy.M.d HH:mm")

        // Views are recycled, so both branches must set visibility. Otherwise a reused row keeps a
        // stale marker.
        if (newsList[position].readed) {
            holder.newIcon.visibility = View.GONE
        } else {
            holder.newIcon.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewsHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_news_item, parent, false), listener)
    }

    inner class NewsHolder (itemView: View, val listener: NewsClickListener) : RecyclerView.ViewHolder(itemView) {

        val titleView: TextView = itemView.findViewById(R.id.news_title)
        var newsId: Int = 0
        val dateView: TextView = itemView.findViewById(R.id.news_date)
        val shortTextView: TextView = itemView.findViewById(R.id.news_short_text)
        val newIcon: ImageView = itemView.findViewById(R.id.news_new)

        init {
            itemView.setOnClickListener {
                // Only the view changes here; the item's readed flag stays as it is. A later
                // rebind shows the marker again if the data still says unread.
                newIcon.visibility = View.GONE
                val id = newsId
                ((listener as NewsFragment2).activity as FragmentContainerActivity)
                    .showNews(id)
            }
        }
    }

    interface NewsClickListener {}
}
