/*
 * Runs a handler lambda as an AbstractSupportItem. The untyped a(Any?) casts its argument to
 * Throwable? and forwards it to the typed overload, which calls the handler and returns Unit.
 */
package unnamed

class InvokeOnCancel(
    val handler: (Throwable?) -> Unit
) : AbstractSupportItem() {

    override fun a(throwable: Any?): Any {
        a(throwable as Throwable?)
        return Unit
    }

    override fun a(cause: Throwable?) = handler.invoke(cause)

    override fun toString(): String =
        "InvokeOnCancel[" + ViewUtils.getClassSimpleName(handler) + '@' + ViewUtils.getHexAddress(this) + ']'

}
