/*
 * Coroutine context element base whose key is fixed by its constructor argument.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public abstract class AbstractContextElement(public override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
