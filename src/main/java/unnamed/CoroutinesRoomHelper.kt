/*
 * Runs a Room database call from a suspend function on a fitting thread. The call runs in place
 * when a transaction is already open on this thread. Otherwise it runs on a dispatcher chosen from
 * the coroutine context or built once from Room's executors and cached on the database.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // TransactionElement is internal to Room

package unnamed

import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Class with convenience methods to run database operations using coroutines.
 */
class CoroutinesRoomHelper {

    companion object {

        @JvmStatic
        @Suppress("UNUSED", "UNCHECKED_CAST")
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
            // Inside an open transaction the callable runs directly, since a thread switch would
            // leave that transaction.
            if (db.isOpen && db.inTransaction())
                return callable.call()
            // Reuse the dispatcher of a running transaction, otherwise fall back to Room's executors
            val dispatcher = coroutineContext[TransactionElement]?.transactionDispatcher
                    ?: if (inTransaction)
                        // getOrPut caches one dispatcher per database under this key, so repeated
                        // calls share it instead of wrapping the executor again.
                        db.backingFieldMap.getOrPut("TransactionDispatcher") {
                            db.transactionExecutor.asCoroutineDispatcher()
                        } as CoroutineDispatcher
                    else
                        db.backingFieldMap.getOrPut("QueryDispatcher") {
                            db.queryExecutor.asCoroutineDispatcher()
                        } as CoroutineDispatcher

            // withContext suspends the caller until the callable returns or throws.
            return withContext(dispatcher) {
                callable.call()
            }
        }
    }
}
