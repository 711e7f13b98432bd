/*
 * Marks a CoroutineErrorHandler element typed by T; adds no members.
 */
package unnamed

public interface ExceptionHandlerElement<T> : CoroutineErrorHandler {

}
