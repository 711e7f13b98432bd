/*
 * StateProvider with no list, whose activity flag is fixed at construction and printed as
 * Empty{Active} or Empty{New}.
 */
package unnamed

internal class EmptyState(val active: Boolean) : StateProvider {
    override val list: LockFreeList?
        get() = null
    override val isActive: Boolean
        get() = active

    override fun toString(): String = StringBuilder().append("Empty{").append(if (active) "Active" else "New").append('}').toString()
}
