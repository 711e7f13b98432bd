/*
 * a(...) unparks blockedThread when it is called on any other thread. When blockedThread calls it
 * itself, it does nothing, since that thread is already running.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

class BlockedThreadContinuation<T>(
    parentContext: ul1,
    val blockedThread: Thread,
    val handle: eq1?
) : no1<T>(parentContext, true) {

    override fun a(state: Any?, cancelled: Int) {
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread)
        }
    }
    
    override fun h(): Boolean = true
}
