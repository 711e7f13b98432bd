/*
 * Holds a StateProvider in the read-only state property and has no other behavior.
 */
package unnamed

class StateHolder(val state: StateProvider)
