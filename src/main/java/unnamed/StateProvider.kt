/*
 * Exposes the last state node and whether the owner is still active.
 */
package unnamed

interface StateProvider {

    fun getLastState(): LockFreeLinkedListNode?

    fun isActive(): Boolean
}
