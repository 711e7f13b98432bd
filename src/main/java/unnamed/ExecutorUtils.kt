/*
 * Executor helpers built around one reflective lookup of
 * ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy, done once when the object initializes.
 * trySetRemoveOnCancel uses the cached method to turn that policy on where possible, and
 * newIdentitySet builds a set that compares members by reference.
 */
package unnamed

import java.lang.reflect.Method
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor

object ExecutorUtils {
    /**
     * Null when the lookup in init failed, in which case trySetRemoveOnCancel returns false.
     */
    val removeOnCancelPolicyMethod: Method?

    fun trySetRemoveOnCancel(executor: Executor): Boolean {
        // Any failure, including an invoke on a ScheduledExecutorService that is not a
        // ScheduledThreadPoolExecutor, gives false instead of throwing.
        return try {
            val scheduledExecutorService =
                if (executor is ScheduledExecutorService) executor else null
            if (scheduledExecutorService != null && removeOnCancelPolicyMethod != null) {
                removeOnCancelPolicyMethod!!.invoke(scheduledExecutorService, true)
                true
            } else {
                false
            }
        } catch (ex: Throwable) {
            false
        }
    }

    fun <E> newIdentitySet(expectedSize: Int): Set<E> {
        // Members are compared with ===, not equals; expectedSize only sizes the backing
        // IdentityHashMap.
        return Collections.newSetFromMap(IdentityHashMap(expectedSize))
    }

    init {
        var method: Method? = null
        // Lookup errors are swallowed so the object still initializes, with the method left null.
        try {
            method = ScheduledThreadPoolExecutor::class.java.getMethod(
                "setRemoveOnCancelPolicy",
                Boolean::class.javaPrimitiveType
            )
        } catch (ex: Throwable) {
        }
        removeOnCancelPolicyMethod = method
    }
}
