/*
 * Loads one news item by the integer id stored in the arguments under "news_body". The title, HTML
 * body and date of the item are then shown. newInstance stores the id, and onViewCreated reads it
 * and asks the presenter to load. The presenter calls back through showLoading, hideLoading,
 * showOrder or showError. While loading, the content layout is hidden and the progress bar is
 * shown, and hideLoading reverses that.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import telsanix.portland.R

class NewsBodyFragment : BaseFragment2(), OrderView, OrderView.Marker {

    val presenter = NewsItemPresenter().also { it.attachView(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_news_body_fragment, container, false)
    }

    override fun hideLoading() {
        requireView().findViewById<LinearLayout>(ViewIds.news_body_parent).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(ViewIds.news_body_progress).visibility = View.GONE
    }

    override fun onDestroyView() {
        // Subscriptions are disposed before the base class tears the view down, so pending results
        // cannot reach a destroyed view.
        presenter.disposables.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // !! throws only when no arguments bundle exists; a bundle without the key gives 0 from
        // getInt.
        val news_body = arguments?.getInt("news_body")!!
        presenter.loadNewsItem(news_body)
    }

    override fun showLoading() {
        requireView().findViewById<LinearLayout>(ViewIds.news_body_parent).visibility = View.GONE
        requireView().findViewById<ProgressBar>(ViewIds.news_body_progress).visibility = View.VISIBLE
    }

    override fun showError(message: String?) {
        val toolbar = requireView().findViewById<FrameLayout>(ViewIds.news_body_main_frame)
        // A null message leaves the bar text empty for 5000 ms; Repeat reads the id again and
        // reloads the same item.
        val snack = Snackbar.make(toolbar, message ?: "", 5000)
        snack.setAction(R.string.repeat) {
            val news_body = arguments?.getInt("news_body")!!
            presenter.loadNewsItem(news_body)
        }
        snack.show()
    }

    override fun showOrder(newsItem: NewsItemResponse) {
        // Only the first entry of data is displayed; null data or an empty list throws here.
        requireView().findViewById<TextView>(ViewIds.news_body_title).text = newsItem.data!![0].title
        val body = requireView().findViewById<WebView>(ViewIds.news_body_body)
        body.webViewClient = UrlOverrideClient(context!!, this)
        body.settings.defaultTextEncodingName = "utf-8"
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached.
        body.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        body.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                body.settings.domStorageEnabled = true
        body.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        body.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
        // The charset is passed as the encoding argument, and the raw HTML is loaded as is.
        body.loadDataWithBaseURL(null, newsItem.data!![0].body, "text/html", "utf-8", null)

        // The pattern gives month and day without leading zeros and a 24-hour time.
        requireView().findViewById<TextView>(ViewIds.news_body_date).text =
            DateTimeUtils.formatDate(newsItem.data!![0].dt, "yyyy.M.d HH:mm")
    }

    companion object {

        /**
         * The id is stored under the same "news_body" key that onViewCreated and the retry action
         * read.
         */
        fun newInstance(news_body: Int): NewsBodyFragment {
            val fragment = NewsBodyFragment()
            val args = Bundle()
            args.putInt("news_body", news_body)
            fragment.arguments = args
            return fragment
        }

    }
}
