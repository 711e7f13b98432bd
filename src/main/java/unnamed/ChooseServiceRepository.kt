package unnamed

import io.reactivex.disposables.CompositeDisposable

/**
 * What the nearest-firms search keeps between location updates: the firm group, the last position
 * and the firms found there.
 */
class ChooseServiceRepository {
    var flavor: String = ""
    var latitude: Double? = null
    var longitude: Double? = null
    var orders: List<FirmModel>? = null
    val disposables = CompositeDisposable()
}
