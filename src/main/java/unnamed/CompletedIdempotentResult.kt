/*
 * Mutable holder for one result value, printed as CompletedIdempotentResult[value].
 */
package unnamed

internal class CompletedIdempotentResult {
    @JvmField
    var value: Any? = null

    override fun toString(): String = StringBuilder().append("CompletedIdempotentResult[").append(value).append(']').toString()
}
