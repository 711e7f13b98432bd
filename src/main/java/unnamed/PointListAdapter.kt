/*
 * Declares an adapter type for ApiResponse items with no members of its own, so all its behaviour
 * comes from ia1.
 */
package unnamed

class PointListAdapter : ia1<ApiResponse<*>>()
