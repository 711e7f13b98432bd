/*
 * Abstract base that is both a ThrowableConsumer and a SupportItem, adding no members of its own.
 */
package unnamed

abstract class AbstractSupportItem : ThrowableConsumer(), SupportItem
