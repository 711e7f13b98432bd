/*
 * Sends the disable-call choice to PreferencesClient on an IO coroutine, reporting each step as
 * PreferencesData.
 */
package unnamed

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreferencesInteractor(
    val client: PreferencesClient,
    val prefManager: PrefManager
) {
    var cachedDisableCall: Boolean? = null

    val scope = CoroutineScope(Dispatchers.IO)

    fun changeDisableCallPreference(
        disableCall: Boolean,
        dataListener: (PreferencesData) -> Unit
    ) {
        // Reported synchronously on the caller's thread before the request; the later reports come
        // from an IO thread.
        dataListener.invoke(PreferencesData(null, true, false))
        scope.launch {
            try {
                val deviceId = prefManager.deviceId()
                client.setDisableCall(deviceId, disableCall)
                // Updated only after setDisableCall returns, so a failure reports the last
                // accepted value, or null if none.
                cachedDisableCall = disableCall
                dataListener.invoke(PreferencesData(cachedDisableCall, false, false))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not reported to the listener as a failure.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                dataListener.invoke(PreferencesData(cachedDisableCall, false, true))
            }
        }
    }
}
