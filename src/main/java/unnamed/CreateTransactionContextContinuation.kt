/*
 * Continuation object whose fields keep state between resumptions. Each invokeSuspend stores the
 * result, sets the top bit of label and passes itself back into the call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import android.support.v4.media.session.MediaSessionCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**Продолжение suspend-функции createTransactionContext (androidx.room.RoomDatabaseKt)*/
class CreateTransactionContextContinuation(
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var database: Any? = null
    var block: Any? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the top bit and keeps the low bits: label 2 becomes 2 or Integer.MIN_VALUE.
        this.label = this.label or Integer.MIN_VALUE
        return MediaSessionCompat.a(null as gh?, this)
    }
}
