package unnamed

/**
 * Ignores the emitted value. Every emission reloads the whole view.
 */
class ReloadConsumer<T>(val presenter: AppServicesViewModel) : gh1<T> {

    override fun a(t: T) {
        presenter.view.reload()
    }
}
