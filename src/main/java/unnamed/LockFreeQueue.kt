/*
 * Lock-free FIFO queue built from a chain of fixed-size nodes, starting with a node of capacity 8.
 * Producers and consumers work on the current node in cur and move cur to the node's successor
 * with a compare-and-set when that node reports it is full or frozen. No locks are taken; every
 * operation retries in a loop until it wins a CAS or finds a final answer.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal open class LockFreeQueue<E : Any> constructor(singleConsumer: Boolean) {
    @JvmField
    @Volatile
    var `_cur$internal`: Any = LockFreeQueueNode<E>(8, singleConsumer)

    @Suppress("UNCHECKED_CAST")
    inline val cur: LockFreeQueueNode<E> get() = `_cur$internal` as LockFreeQueueNode<E>

    inline fun casCur(expect: Any, update: Any) =
            curUpdater.compareAndSet(this, expect, update)

    /**
     * Result 0 means stored, 1 moves cur to the successor and retries, and 2 returns false without
     * storing.
     */
    fun addLast(element: E): Boolean {
        while (true) { // lock free loop on cur
            val cur = this.cur // read current tail
            when (cur.addLast(element)) {
                0 -> return true
                1 -> casCur(cur, cur.next())
                2 -> return false
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun removeFirst(): E? {
        while (true) { // lock-free loop on cur
            val cur = this.cur // read current tail
            var result: Any?
            while (true) {
                // The state packs the head into bits 0-29, the tail into bits 30-59, and a frozen
                // flag into bit 60.
                val state = cur.`_state$internal`
                result = null
                // node is frozen, move on to the next one
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeQueueNode.Sentinel
                    break
                }
                // Slots wrap by mask; for example, with head 3 and mask 7 the slot is 3, and head
                // 0x3fffffff plus one wraps to 0.
                val head = (state and 0x3fffffffL).toInt()
                val mask = cur.mask
                // head equals tail: nothing to remove
                if ((((state and 0xfffffffc0000000L) shr 30).toInt() and mask) == (head and mask)) {
                    break
                }
                val element = cur.array.get(mask and head)
                // An empty slot retries with several consumers, but with a single consumer it ends
                // with null.
                if (element == null) {
                    if (!cur.singleConsumer) {
                        continue
                    }
                } else if (element !is LockFreeQueueNode.Placeholder) {
                    val newHead = (head + 1) and 0x3fffffff
                    // Only the consumer whose CAS advances the head owns the element; with one
                    // consumer a lost CAS runs removeSlowPath until it yields no node.
                    if (!LockFreeQueueNode.stateUpdater.compareAndSet(cur, state, LockFreeQueueNode.updateHead(state, newHead))) {
                        if (!cur.singleConsumer) {
                            continue
                        }
                        var core = cur
                        while (true) {
                            core = core.removeSlowPath(head, newHead) ?: break
                        }
                    } else {
                        cur.array.set(cur.mask and head, null)
                    }
                    result = element
                }
                break
            }
            // Sentinel means the node is frozen, so cur moves on and the loop retries.
            if (result !== LockFreeQueueNode.Sentinel) {
                return result as E?
            }
            casCur(cur, cur.next())
        }
    }

    companion object {
        /**
         * Field updater on the volatile cur field, shared by every instance.
         */
        @JvmField
        val curUpdater: AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any> =
                AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur\$internal")
    }
}
