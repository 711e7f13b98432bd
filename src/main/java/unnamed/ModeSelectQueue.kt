/*
 * Adds a conditional take to a LockFreeQueue of TaskBase: the head task is removed only when its
 * mode equals the requested one. It decodes the current core's packed state, claims the slot by
 * compare-and-set, and moves past frozen cores.
 */
package unnamed

open class ModeSelectQueue : LockFreeQueue<TaskBase>(false) {
    // Removes the first queued task whose mode matches; a frozen core is replaced by its successor and retried.
    fun takeMatching(mode: BlockingMode): TaskBase? {
        while (true) {
            val core = `_cur$internal` as LockFreeQueueCore
            var result: Any? = null
            while (true) {
                val state = core.`_state$internal`
                // A set frozen bit sends control to the core switch at the end of the outer loop.
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeQueueCore.REMOVE_FROZEN
                    break
                }
                // head is the low 30 bits and the other index the next 30; if they are equal after
                // masking, the queue is empty and null is returned.
                val head = ((state and 0x3fffffffL) shr 0).toInt()
                val mask = core.mask
                if ((((state and 0xfffffffc0000000L) shr 30).toInt() and mask) != (head and mask)) {
                    result = core.array.get(mask and head)
                    if (result == null) {
                        if (!core.singleConsumer) {
                            continue
                        }
                    } else if (result !is LockFreeQueueCore.Placeholder) {
                        // Only the head is checked; a Placeholder or a task with another mode
                        // returns null without scanning further.
                        if ((result as TaskBase).mode() == mode) {
                            // Wraps within 30 bits, so 0x3fffffff + 1 gives 0; with mask 7, head 9
                            // reads slot 1.
                            val newHead = (head + 1) and 0x3fffffff
                            if (!LockFreeQueueCore.stateUpdater.compareAndSet(
                                    core,
                                    state,
                                    LockFreeQueueCore.stateHelper.updateHead(state, newHead)
                                )
                            ) {
                                // After a lost compare-and-set, several consumers reread state; a
                                // single consumer loops removeSlowPath until it returns null.
                                if (!core.singleConsumer) {
                                    continue
                                }
                                var next: LockFreeQueueCore? = core
                                do {
                                    next = LockFreeQueueCore.removeSlowPath(next!!, head, newHead)
                                } while (next != null)
                            } else {
                                core.array.set(core.mask and head, null)
                            }
                            break
                        }
                    }
                }
                result = null
                break
            }
            if (result !== LockFreeQueueCore.REMOVE_FROZEN) {
                return result as TaskBase?
            }
            // Fails harmlessly if _cur no longer holds this core; the retry then uses whatever
            // _cur holds.
            LockFreeQueue.curUpdater.compareAndSet(this, core, core.next())
        }
    }
}
