package unnamed

class ActivationConsumer<T>(val presenter: AddressSearchViewModel) : gh1<T> {
    override fun a(o: T) {
        val address = o as String
        // Any emission sets this, and setValue must run on the main thread.
        presenter.activeLiveData.value = true
    }
}
