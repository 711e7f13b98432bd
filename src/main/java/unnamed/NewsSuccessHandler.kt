package unnamed

import io.reactivex.functions.Consumer

/**
 * The news list arrived: loading ends and the items are shown.
 */
class NewsSuccessHandler(private val presenter: NewsPresenter) : Consumer<NewsListResponse> {
    override fun accept(response: NewsListResponse) {
        presenter.view.hideLoading()
        presenter.view.showNews(response.items ?: emptyList())
    }
}
