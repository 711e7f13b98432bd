/*
 * Marker interface adding no members beyond those of CoroutineErrorHandler.
 */
package unnamed

interface CoroutineMarker : CoroutineErrorHandler
