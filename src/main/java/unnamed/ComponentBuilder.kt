/*
 * Declares a location source that exposes LocationData as LiveData, a HandlerThread, and calls to
 * start and stop updates. create returns a ComponentBuilderImpl, setting request parameters only
 * when given and always assigning the state listener, even a null one.
 */
package unnamed

import android.content.Context
import android.os.HandlerThread
import androidx.lifecycle.LiveData

interface ComponentBuilder {
    val locationEvent: LiveData<LocationData>
    val handlerThread: HandlerThread

    fun startLocationUpdates()

    fun stopLocationUpdates()

    companion object {
        fun create(
            context: Context,
            parameters: LocationRequestParameters?,
            stateListener: ((SealedState) -> Unit)?,
        ): ComponentBuilder = ComponentBuilderImpl(context).also { builder ->
            if (parameters != null) builder.setLocationRequestParameters(parameters)
            builder.stateListener = stateListener
        }
    }
}
