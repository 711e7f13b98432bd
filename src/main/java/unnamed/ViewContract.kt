/*
 * Marks a view contract that only inherits CoroutineErrorHandler and adds nothing.
 */
package unnamed

interface ViewContract : CoroutineErrorHandler {

}
