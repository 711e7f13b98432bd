package unnamed

/**
 * The news list screen (NewsFragment2).
 */
interface NewsView : BaseView {
    fun showLoading()
    fun hideLoading()
    fun showLoadError()
    fun showNews(news: List<NewsListResponse.Item>)
}
