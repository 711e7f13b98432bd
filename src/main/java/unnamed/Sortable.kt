/*
 * Marker interface whose type argument must be comparable to itself.
 */
package unnamed

interface Sortable<T : Comparable<T>>
