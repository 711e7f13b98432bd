/*
 * Two shared markers; without equals on Symbol, only these exact instances match.
 */
package unnamed

object SymbolConstants {

    val REMOVED_TASK_SYMBOL = Symbol("REMOVED_TASK")

    val CLOSED_EMPTY_SYMBOL = Symbol("CLOSED_EMPTY")
}
