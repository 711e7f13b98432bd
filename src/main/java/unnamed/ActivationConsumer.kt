/*
 * Sets the view model's active live data to true when a value is accepted.
 */
package unnamed

class ActivationConsumer<T>(val presenter: AddressSearchViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(o: T) {
        val address = o as String
        presenter.activeLiveData.value = true
    }
}
