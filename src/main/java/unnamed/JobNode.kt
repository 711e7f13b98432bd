/*
 * Base for a node registered with a job that can be detached through dispose. dispose rereads the
 * job state in a loop. If the state is this node itself, it swaps the state for trueBox by CAS. If
 * the state holds a node list, it unlinks this node without locks.
 */
package unnamed

internal abstract class JobNode<out J: CoroutineErrorHandler>(
    @JvmField val job: J
) : NodeBase(), Handle, StateProvider {

    override val isActive: Boolean
        get() = true

    override val lastState: LockFreeList?
        get() = null

    override fun dispose() {
        val jobSupport = job as Job
        var state: Any?
        do {
            // If the state is this node, the loop condition retries the CAS until it succeeds. Any
            // other single node ends the loop with nothing changed.
            state = jobSupport.state
            if (state !is JobNode<*>) {
                // the state keeps a node list: unlink this node from it
                if (state is StateProvider && state.lastState != null) {
                    var nextNode: LinkedListNode
                    do {
                        // Logical removal: next is replaced by a removed marker wrapping the
                        // successor. It stops early if next is already a marker or points back to
                        // this node.
                        val current = next
                        if (current is RemovedNode || current === this) return
                        nextNode = current as LinkedListNode
                    } while (!LinkedListNode.NEXT_UPDATER.compareAndSet(this, current, nextNode.removed()))
                    // The prev pointer is marked, and following is the successor saved in the
                    // marker.
                    var prev = markPrev()
                    var following = (_next as RemovedNode).ref
                    while (true) {
                        var last: LinkedListNode? = null
                        while (true) {
                            val followingNext = following.next
                            // A successor that is itself being removed is skipped by moving past
                            // it.
                            if (followingNext is RemovedNode) {
                                following.markPrev()
                                following = followingNext.ref
                                continue
                            }
                            val prevNext = prev.next
                            // A removed predecessor is unlinked from the node before it when that
                            // node is known. Otherwise the walk steps back through the
                            // predecessor's prev pointer.
                            if (prevNext is RemovedNode) {
                                if (last != null) {
                                    prev.markPrev()
                                    LinkedListNode.NEXT_UPDATER.compareAndSet(last, prev, prevNext.ref)
                                    prev = last
                                    break
                                }
                                prev = unwrap(prev._prev)
                                continue
                            }
                            if (prevNext !== this) {
                                val prevNextNode = prevNext as LinkedListNode
                                // The walk moves forward until it reaches this node, or the
                                // successor when another thread has already unlinked this node.
                                if (prevNextNode !== following) {
                                    last = prev
                                    prev = prevNextNode
                                    continue
                                }
                            } else if (!LinkedListNode.NEXT_UPDATER.compareAndSet(prev, this, following)) {
                                continue
                            }
                            // Repairs the successor's prev pointer after the unlink.
                            nextNode.correctPrev(unwrap(_prev), null)
                            return
                        }
                    }
                }
                return
            }
        } while (state === this && !Job.STATE_UPDATER.compareAndSet(jobSupport, state, trueBox))
    }
}
