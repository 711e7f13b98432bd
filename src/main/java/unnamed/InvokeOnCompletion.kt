/*
 * Job node that passes the completion cause, null or a Throwable, straight to the supplied
 * handler.
 */
package unnamed

internal class InvokeOnCompletion(
    job: CoroutineErrorHandler,
    private val handler: (Throwable?) -> Unit
) : JobNode<CoroutineErrorHandler>(job) {

    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }

    override fun toString(): String = "InvokeOnCompletion[$classSimpleName@$hexAddress]"
}
