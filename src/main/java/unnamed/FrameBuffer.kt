/*
 * Pairs a coroutine context with a fixed-length nullable slot array and an index.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class FrameBuffer(val context: CoroutineContext, length: Int) {

    var index = 0
    var slots = arrayOfNulls<Any>(length)
}
