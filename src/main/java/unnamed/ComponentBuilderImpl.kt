/*
 * Wraps the fused location client. Fixes arrive on a private handler thread and are posted to
 * locationEvent, tagged -2 from GPS and -1 otherwise. Parameters set before the start shape the
 * request.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.HandlerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * The location service that ComponentBuilder.create builds for the map screen: the fused
 * provider's GPS fixes come as type -2, the others (network) as type -1.
 */
class ComponentBuilderImpl(val context: Context) : ComponentBuilder {
    var stateListener: ((SealedState) -> Unit)? = null
    /**
     * Read only when startLocationUpdates runs, so a change takes effect at the next start.
     */
    var locationRequestParameters: LocationRequestParameters? = null
        private set
    private val client = LocationServices.getFusedLocationProviderClient(context)
    private val mutableLocation = MutableLiveData<LocationData>()
    override val locationEvent: LiveData<LocationData> = mutableLocation
    /**
     * Started at construction; fixes arrive on its looper, off the main thread.
     */
    override val handlerThread = HandlerThread("location").apply { start() }

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.lastLocation?.let {
                // postValue is used because setValue may only be called on the main thread. A
                // result with no last location posts nothing.
                mutableLocation.postValue(LocationData(it, if (it.provider == LocationManager.GPS_PROVIDER) -2 else -1))
            }
        }
    }

    fun setLocationRequestParameters(parameters: LocationRequestParameters) {
        locationRequestParameters = parameters
    }

    @SuppressLint("MissingPermission")
    override fun startLocationUpdates() {
        // Without set parameters, a balanced-power request is used.
        val parameters = locationRequestParameters
            ?: LocationRequestParameters(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 1000L, 5000L)
        val request = LocationRequest().setPriority(parameters.priority)
            .setFastestInterval(parameters.fastestInterval).setInterval(parameters.interval)
        client.requestLocationUpdates(request, callback, handlerThread.looper)
    }

    override fun stopLocationUpdates() {
        // Removal matches by callback instance, which is why the callback is a single field.
        client.removeLocationUpdates(callback)
    }
}
