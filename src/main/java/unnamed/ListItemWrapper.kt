/*
 * Wraps a LockFreeList as an always-inactive state; toString describes it as "New" only when debug
 * flags are on.
 */
package unnamed

class ListItemWrapper(private val list: LockFreeList) : StateProvider {
    override fun getLastState(): LockFreeList = list

    override fun toString(): String = if (DebugFlags.enabled)
        list.describeState("New")
    else
        super.toString()

    override fun isActive(): Boolean = false
}
