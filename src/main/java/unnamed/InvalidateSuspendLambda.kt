/*
 * Deletes all options through the repository's DAO, then runs the callback on the main dispatcher
 * so it can update the UI.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvalidateSuspendLambda(private val repository: OptionsRepository,
                              private val callback: () -> Unit) {
    suspend fun invalidate() {
        repository.optionsDao.deleteAll()

        withContext(Dispatchers.Main) {
            callback()
        }
    }
}
