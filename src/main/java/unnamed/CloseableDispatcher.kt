/*
 * A continuation dispatcher that callers can also close through Closeable.
 */
package unnamed

import java.io.Closeable

internal abstract class CloseableDispatcher : ContinuationDispatcher(), Closeable
