package unnamed

/**
 * A repository that hands its data to a success callback, or the failure to an error callback.
 */
interface ResultSource<T> {
    fun loadData(acceptData: (T) -> Unit, acceptError: (Throwable) -> Unit) {}

    fun loadItems(acceptData: (T) -> Unit, acceptError: (Throwable) -> Unit) {}
}
