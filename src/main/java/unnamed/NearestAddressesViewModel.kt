/*
 * Exposes the last stored nearest points, and one chosen point, as LiveData. loadNearestAddresses
 * injects the holder from the user component and then publishes its points. selectAddress reads
 * the same holder by index, so it has to come after loading, or the lateinit holder is still
 * unset.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import telsanix.all.TelsaNixApplication

class NearestAddressesViewModel : BaseViewModel() {

    private val nearestAddresses: MutableLiveData<List<MapPoint>> = MutableLiveData()
    private val selectedAddress: MutableLiveData<MapPoint> = MutableLiveData()
    @Inject
    lateinit var lastNearestAddressesHolder: LastNearestAddressesHolder

    fun getSelectedAddress() = selectedAddress

    fun getNearestAddresses() = nearestAddresses

    fun loadNearestAddresses() {
        TelsaNixApplication.get().getUserComponent().inject(this)
        nearestAddresses.value = lastNearestAddressesHolder.points
    }

    fun selectAddress(index: Int) {
        // An index outside the holder's points throws rather than clearing the selection.
        selectedAddress.value = lastNearestAddressesHolder.points[index]
    }
}

/** Dagger's member injection of the view model's holder, from the signed-in graph. */
fun UserComponent.inject(viewModel: NearestAddressesViewModel) {
    viewModel.lastNearestAddressesHolder = lastNearestAddressesHolderProvider.get()
}
