package unnamed

import io.reactivex.functions.Consumer

/**
 * Consumer, работающий с ошибкой для [PointsViewModel].
 */
class ErrorConsumer2<T>(private val presenter: PointsViewModel) : Consumer<T> {

    override fun accept(t: T) {
        // A value that is not a Throwable fails this cast.
        ViewErrorHandler(presenter.viewState, t as Throwable).handle()
    }
}
