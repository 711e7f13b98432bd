/*
 * Row click callback bound to one town: it runs the adapter's refresh hook, then reports the
 * service at the clicked position. An unknown town yields an empty list, so indexing it throws.
 */
package unnamed

internal class ServiceSelectHandler(
    private val parent: NearestServicesAdapter,
    private val town: String
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        parent.onRefresh?.invoke()
        parent.listener?.onServiceSelected(
            town, parent.servicesByTown[town].orEmpty()[position].service
        )
    }
}
