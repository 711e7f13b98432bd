/*
 * Subclass of fs1 whose override of a lets only one path proceed. If a arrives while _decision is
 * 0, it atomically sets 2 and returns without calling super. If _decision is already 1, a
 * delegates to super.a. If it is already 2, it fails with "Already resumed".
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class SingleResumeContinuation<T>(context: ul1, uCont: sl1<in T>) : fs1<T>(context, uCont) {

    // 0 until decided; set to 2 when the completion arrives first
    @Volatile
    @JvmField
    var _decision = 0

    override fun a(state: Any?, mode: Int) {
        var resumed: Boolean
        // Loops because the compare-and-set can fail when another thread changes _decision between
        // the read and the update.
        while (true) {
            val decision = _decision
            resumed = false
            if (decision != 0) {
                if (decision != 1) {
                    error("Already resumed")
                }
                break
            }
            // Winning the swap from 0 to 2 records that the completion came first, so delegation
            // is skipped.
            if (decisionUpdater.compareAndSet(this, 0, 2)) {
                resumed = true
                break
            }
        }
        if (resumed) {
            return
        }
        super.a(state, mode)
    }

    override fun n(): Int = 1

    companion object {
        @JvmField
        val decisionUpdater: AtomicIntegerFieldUpdater<SingleResumeContinuation<*>> =
                AtomicIntegerFieldUpdater.newUpdater(SingleResumeContinuation::class.java, "_decision")
    }
}
