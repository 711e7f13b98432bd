/*
 * Hides the presenter view's loading indicator on each response, ignoring its contents.
 */
package unnamed

import io.reactivex.functions.Consumer

class ResultRefreshObserver<T>(private val target: RatingPresenter) :
    Consumer<ApiResponse<T>> {
    override fun accept(r: ApiResponse<T>) {
        target.view.hideLoading()
    }
}
