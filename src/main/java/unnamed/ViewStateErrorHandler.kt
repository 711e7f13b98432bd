/*
 * Error consumer that wraps each throwable with the view model's view in a ViewStateEvent and
 * dispatches it.
 */
package unnamed

import io.reactivex.functions.Consumer

class ViewStateErrorHandler<in T> internal constructor(private val viewModel: AppServicesViewModel) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ViewStateEvent(viewModel.view, throwable).dispatch()
    }
}
