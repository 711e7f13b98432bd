package unnamed

import android.content.Context

/**
 * The location service that ComponentBuilder.create builds for the map screen.
 */
class ComponentBuilderImpl(val context: Context) : ComponentBuilder {
    var stateListener: ((SealedState) -> Unit)? = null
    var locationRequestParameters: LocationRequestParameters? = null
        private set

    fun setLocationRequestParameters(parameters: LocationRequestParameters) {
        locationRequestParameters = parameters
    }
}
