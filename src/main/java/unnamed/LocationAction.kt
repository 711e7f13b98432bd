package unnamed

import com.google.android.gms.maps.model.LatLng
import android.location.Location
import androidx.lifecycle.ViewModelProviders

internal class LocationAction(private val owner: VoiceAddressFragment) : Function0<Location> {
    /**
     * The activity's current center location (the map centre once the user picked a point on the map).
     */
    override fun invoke(): Location = ViewModelProviders.of(owner.requireActivity())[LocationDependViewModel::class.java].getCurrentLocation().location
}
