/*
 * Singleton State whose string form is always the fixed text Active.
 */
package unnamed

object ActiveState : State {
    /** Активный */
    override fun toString(): String {
        return "Active"
    }
}
