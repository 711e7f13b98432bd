/*
 * Immutable bundle of a priority and two intervals, fastest and regular, for a location request.
 */
package unnamed

data class LocationRequestParameters(val priority: Int, val fastestInterval: Long, val interval: Long)
