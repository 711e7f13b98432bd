/*
 * Open class that adds nothing to yr1, so subclasses inherit it unchanged.
 */
package unnamed

open class PlaceholderBase : yr1()
