/*
 * Loads address history and reports it through the repository's handler. A cached list is reused
 * without loading again; otherwise data is loaded, cached and posted. Failures are posted to the
 * error callback and printed.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class AddressHistoryLoadDataCoroutine(
    val repository: AddressHistoryRepository,
    private val onSuccess: (List<FavoriteMenuItemModel>) -> Unit,
    private val onError: (Exception) -> Unit,
) : suspend CoroutineScope.() -> Unit {
    suspend fun invokeSuspend() {
        try {
            // Cached data is read again when the posted callback runs
            if (repository.cachedData != null) {
                repository.handler.post { onSuccess(repository.cachedData!!) }
                return
            }
            repository.loadData().also {
                repository.cachedData = it
                // A null result is cached as null but reported as an empty list, so the next run
                // loads again instead of reusing it.
                repository.handler.post { onSuccess(it ?: emptyList()) }
            }
        } catch (e: Exception) {
            repository.handler.post { onError(e) }
            e.printStackTrace()
        }
    }

    /** Launched as the coroutine's block. */
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()
}
