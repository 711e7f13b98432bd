package unnamed

import android.content.Context

interface ComponentBuilder {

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
