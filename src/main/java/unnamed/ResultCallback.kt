/*
 * Generic interface over R that declares no members.
 */
package unnamed

interface ResultCallback<R>
