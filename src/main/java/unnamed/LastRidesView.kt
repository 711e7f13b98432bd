package unnamed

/** What the ride history's paged list shows through its view (LastRidesFragment). */
interface LastRidesView : BaseView {
    fun showEmptyHistory(show: Boolean)

    fun openRideDetails(position: Int, launchedFromNewOrderFlow: Boolean)

    /** The list shows no progress of its own while a page loads. */
    fun showLoading(isLoading: Boolean) {}
}
