/*
 * Abstract type that combines BaseDispatcher with the Schedulable interface and adds no members of
 * its own.
 */
package unnamed

abstract class BaseChannel : BaseDispatcher(), Schedulable
