/*
 * An Error that always carries both a message and a cause.
 */
package unnamed

class CausedError(message: String, cause: Throwable) : Error(message, cause) {

}
