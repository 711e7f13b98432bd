/*
 * Adapts a given CoroutineContext into a CoroutineScope, exposing it unchanged.
 */
package unnamed

class ContextScope(context: CoroutineContext) : CoroutineScope {

    override val coroutineContext: CoroutineContext = context

}
