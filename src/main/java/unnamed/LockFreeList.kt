/*
 * Provides a list head that always reports itself active and as its own last state; with
 * Debug.enabled its toString walks the nodes from next until it returns to this head, printing
 * only JobNode entries as List{Active}[a, b].
 */
package unnamed

/**
 * Node list that is always active; its debug string lists the job nodes it contains.
 */
internal class LockFreeList : PlaceholderBase(), StateProvider {

    private fun describeState(state: String): String {
        val sb = StringBuilder()
        sb.append("List{").append(state).append("}[")

        var first = true
        var cur = next as ListNode
        while (cur != this) {
            if (cur is JobNode<*>) {
                if (first) first = false else sb.append(", ")
                sb.append(cur)
            }
            cur = cur.nextNode
        }

        sb.append("]")
        return sb.toString()
    }

    override fun toString(): String = if (Debug.enabled) describeState("Active") else super.toString()
    override val lastState: LockFreeList
        get() = this
    override val isActive: Boolean
        get() = true

}
