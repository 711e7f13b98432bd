package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InvalidateSuspendLambda(private val repository: OptionsNewRepository,
                              private val callback: () -> Unit) {
    suspend fun invalidate() {
        repository.dao.deleteAll()

        // The callback runs on the main thread, and only after deleteAll has returned.
        withContext(Dispatchers.Main) {
            callback()
        }
    }
}
