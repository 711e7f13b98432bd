/*
 * Executor that runs each command by posting it to the given Handler.
 */
package unnamed

import android.os.Handler
import java.util.concurrent.Executor

 class HandlerExecutor(val handler: Handler) : Executor {
    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
