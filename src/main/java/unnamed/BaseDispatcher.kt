/*
 * Declares an abstract subclass of ContinuationDispatcher that adds no members.
 */
package unnamed

abstract class BaseDispatcher : ContinuationDispatcher()
