package unnamed

import com.google.android.gms.maps.model.LatLng

internal class LocationAction(private val owner: VoiceAddressFragment) : Function0<LatLng?> {
    /**
     * Null while the view model holds no center location.
     */
    override fun invoke(): LatLng? = owner.locationDependViewModel.actualCenterLocation.value
}
