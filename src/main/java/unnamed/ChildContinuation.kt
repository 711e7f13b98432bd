/*
 * A completion node on a parent handler; when it fires, it cancels the child continuation with the
 * cause the child derives from that parent.
 */
package unnamed

internal class ChildContinuation(
    parent: CoroutineErrorHandler,
    @JvmField val child: Continuation2<*>
) : CompletionNode<CoroutineErrorHandler>(parent) {
    override fun invoke(cause: Throwable?) {
        child.parentCancelled(child.getContinuationCancellationCause(parent))
    }
    override fun toString(): String = "ChildContinuation[$child]"
}
