/*
 * Fold step that adds an element to an accumulated coroutine context, first removing any element
 * with the same key. It keeps the continuation interceptor as the outermost, last-added element of
 * the combined chain.
 */
package unnamed

internal object ContextFoldOperation : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        val minusKey = acc.minusKey(element.key)
        if (minusKey === EmptyContext) return element
        val interceptor = minusKey[ContinuationInterceptor.Key]
        return if (interceptor == null) CombinedContext(minusKey, element) else {
            val left = minusKey.minusKey(ContinuationInterceptor.Key)
            if (left === EmptyContext) CombinedContext(element, interceptor) else
                CombinedContext(CombinedContext(left, element), interceptor)
        }
    }
}
