package unnamed

import kotlin.coroutines.cancellation.CancellationException

/* Loads the preferences for the interactor and reports the result, or the cached value on failure, to the callback. */
class InitPreferencesCoroutine(
    private val interactor: PreferencesInteractor,
    private val callback: (PreferencesData) -> Unit
) {
    suspend operator fun invoke() {
        try {
            // The cast throws if data is not a Boolean, and that case lands in the catch block
            // like a request failure.
            val response = interactor.client.fetchPreferences(interactor.prefManager.userKey()).data as Boolean
            interactor.cachedDisableCall = response
            callback(PreferencesData(response, false, false))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // The third flag marks this fallback result; cachedDisableCall still holds the last
            // successful value.
            callback(PreferencesData(interactor.cachedDisableCall, false, true))
        }
    }
}
