/*
 * Fragment that loads a news list through NewsPresenter and switches between loading, error and
 * list states. The presenter is attached at construction. onViewCreated uses the presenter's
 * client, token store and disposables to start the request, and the success and error handlers
 * receive the presenter. The fragment keeps its own handle to that subscription so onDestroyView
 * can cancel it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import telsanix.portland.R

class NewsFragment2 : BaseFragment2(), NewsView, NewsAdapter.NewsClickListener {
    val mPresenter = NewsPresenter().also { it.attachView(this) }
    private var newsDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun showLoadError() {
        // Only the error label is shown; the list and loading indicator are left as they are.
        requireView().findViewById<TextView>(R.id.news_load_error).visibility = View.VISIBLE
    }

    override fun showNews(news: List<NewsListResponse.Item>) {
        requireView().findViewById<TextView>(R.id.news_load_error).visibility = View.GONE
        // Each call installs a fresh layout manager and a new adapter over the given items instead
        // of updating the old one.
        requireView().findViewById<RecyclerView>(R.id.news_list).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.news_list).adapter = NewsAdapter(news, this)
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.news_load_indicator).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.news_load_indicator).visibility = View.GONE
    }

    override fun onDestroyView() {
        // Disposing before super stops a late response from reaching the show methods, which call
        // requireView and would throw once the view is gone.
        newsDisposable?.dispose()
        newsDisposable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each new view starts a fresh news request. Its subscription lives in the presenter's
        // disposables and is also disposed when this view is destroyed.
        mPresenter.run {
            // this.view is the presenter's attached view, this fragment, which shows loading
            // before the request starts.
            this.view.showLoading()
            disposables.add(
                telsaNixClient.getNewsList(manager.getString("token"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        NewsSuccessHandler(this),
                        NewsErrorHandler(this)
                    ).also { this@NewsFragment2.newsDisposable = it }
            )
        }
    }
}
