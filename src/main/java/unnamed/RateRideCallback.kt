package unnamed

/** Reloads the ride history once the rating sheet opened from it is dismissed. */
class RateRideCallback(private val fragment: LastRidesFragment) : () -> Unit {
    override fun invoke() {
        fragment.reloadLastRides()
    }
}
