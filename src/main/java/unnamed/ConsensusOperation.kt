/*
 * Descriptor whose perform settles one decision shared by all threads and then moves a node's next
 * link according to it. The first thread to compare-and-set _consensus away from NO_DECISION fixes
 * the outcome, and every later caller reuses it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

 abstract class ConsensusOperation<T> : OperationDescriptor() {
    @Volatile
    @JvmField
    var _consensus: Any? = NO_DECISION

    final override fun perform(affected: Any?): Any? {
        // make decision on status
        var decision = _consensus
        if (decision === NO_DECISION) {
            val decideOperation = this as LockFreeMutex.DecideOperation
            // null means success, because the owner's state still equals expected; CONDITION_FALSE
            // means failure.
            decision = if (decideOperation.owner.state === decideOperation.expected) null else CONDITION_FALSE
            if (ASSERTIONS_ENABLED && decision === NO_DECISION) throw AssertionError()
            if (!consensusUpdater.compareAndSet(this, NO_DECISION, decision)) {
                // re-read decision from the field
                decision = _consensus
            }
        }
        // update status to decision
        val op = this as BaseRepository.Node
        val node = affected as BaseRepository
        val success = decision == null
        // On success the link moves to newNode, and finishAdd completes it; on failure it goes
        // back to oldNext.
        val update = if (success) op.newNode else op.oldNext
        if (update != null && BaseRepository.nextUpdater.compareAndSet(node, op, update) && success) {
            op.newNode.finishAdd(op.oldNext ?: throw NullPointerException())
        }
        return decision
    }

    companion object {
        @JvmField
        val consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(ConsensusOperation::class.java, Any::class.java, "_consensus")
    }
}
