/*
 * On every emitted value, tells the presenter's view to dismiss promocodes.
 */
package unnamed

class ReloadConsumer<T>(val presenter: AppServicesViewModel) : io.reactivex.functions.Consumer<T> {

    override fun accept(t: T) {
        presenter.view.onDismissPromocodes()
    }
}
