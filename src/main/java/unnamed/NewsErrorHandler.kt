package unnamed

import io.reactivex.functions.Consumer

/**
 * The news list could not be loaded: loading ends and the error text is shown.
 */
class NewsErrorHandler(private val presenter: NewsPresenter) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        presenter.view.hideLoading()
        presenter.view.showLoadError()
    }
}
